// The application's layer (extn), on top of the platform's; it also keeps the platform's internal modules out of the platform layer.
dependencies = {
	sc_name: "app",
	sc_depends: ["platform"],
	layers: [
		{
			name: "plat",
			sc_excludeModules: ["sc/plat/dojo/internal"]
		},
		{
			sc_prefix: "extn",
			resourceName: "extn.scextn",
			dependencies: ["extn.extn_deps"],
			sc_includeModules: ["extn"]
		}
	],
	prefixes: [
		["extn", "../../extn"]
	]
};
