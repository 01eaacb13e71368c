scDefine(["scbase/loader!dojo/_base/lang", "scbase/loader!dojo/date/locale", "scbase/loader!idx/form/DateTextBox"],
function(dLang, dDateLocale, idxDateTextBox) {
	return { format: function(d) { return dDateLocale.format(d); } };
});
