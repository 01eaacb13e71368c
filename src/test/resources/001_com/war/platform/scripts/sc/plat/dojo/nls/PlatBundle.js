define({ root: { ok: "OK" } });
