// The workbench's menus: the workbench tag hands this object to the page as its "menu_config"
define({
	"menus": [
		{ "id": "screen", "label": "Screen" },
		{ "id": "mashups", "label": "Mashups" }
	]
});
