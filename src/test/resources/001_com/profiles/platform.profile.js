// The platform's layers: Dojo, IDX and the platform scripts (sc/plat).
dependencies = {
	sc_name: "platform",
	layers: [
		{
			sc_prefix: "dojo",
			resourceName: "dojo.scdojo",
			dependencies: ["sc.plat.dojo.dojo_deps"],
			sc_cssFiles: [["dijit/themes/claro/claro.css", "N"]]
		},
		{
			sc_prefix: "idx",
			resourceName: "idx.scidx",
			dependencies: ["sc.plat.dojo.idx_deps"]
		},
		{
			name: "plat",
			sc_prefix: "sc/plat",
			resourceName: "sc.plat.scplat",
			dependencies: ["sc.plat.dojo.plat_deps"],
			sc_includeModules: ["sc/plat/dojo"]
		}
	],
	prefixes: [
		["dijit", "../dijit"],
		["idx", "../../idx"],
		["sc/plat", "../../platform/scripts/sc/plat"]
	]
};
