dependencies = {
    "layers": [
        {
            "dependencies": [
                "sc.plat.dojo.dojo_deps"
            ],
            "resourceName": "dojo.scdojo",
            "sc_cssFiles": [
                [
                    "dijit\/themes\/claro\/claro.css",
                    "N",
                    "855de2334b3c9fd83da3cef76507940cff3406b8"
                ]
            ],
            "sc_js_hash": "e12666ffbeac979680d4d86b5b290bba6c9521a0",
            "sc_prefix": "dojo"
        },
        {
            "dependencies": [
                "sc.plat.dojo.idx_deps"
            ],
            "resourceName": "idx.scidx",
            "sc_js_hash": "2ba3fbf65341a82db0bf0c85fc6793ac1ed66b48",
            "sc_prefix": "idx"
        },
        {
            "dependencies": [
                "sc.plat.dojo.plat_deps"
            ],
            "name": "plat",
            "resourceName": "sc.plat.scplat",
            "sc_excludeModules": [
                "sc\/plat\/dojo\/internal"
            ],
            "sc_includeModules": [
                "sc\/plat\/dojo"
            ],
            "sc_js_hash": "a4d75d4a9af6677c0c68a3e7554068c5015126a2",
            "sc_prefix": "sc\/plat"
        },
        {
            "dependencies": [
                "extn.extn_deps"
            ],
            "resourceName": "extn.scextn",
            "sc_includeModules": [
                "extn"
            ],
            "sc_js_hash": "8902681611b6b8b767228c6e488ee1b47db32028",
            "sc_prefix": "extn"
        }
    ],
    "prefixes": [
        [
            "dijit",
            "..\/dijit"
        ],
        [
            "idx",
            "..\/..\/idx"
        ],
        [
            "sc\/plat",
            "..\/..\/platform\/scripts\/sc\/plat"
        ],
        [
            "extn",
            "..\/..\/extn"
        ]
    ],
    "supportedLocaleList": "en,en-us,fr"
};
