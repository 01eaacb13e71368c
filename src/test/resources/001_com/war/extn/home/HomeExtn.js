define(["scbase/loader!dijit/form/Button", "scbase/loader!sc/plat/dojo/utils/Format"],
function(dijitButton, scFormat) {
	return {};
});
