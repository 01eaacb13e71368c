define(["scbase/loader!dojox/debug/Console"], function(dojoxConsole) {
	return {};
});
