define({
	root: {
		"extn_Home_Title": "Home"
	}
});
