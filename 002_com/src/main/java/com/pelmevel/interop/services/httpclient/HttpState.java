package com.pelmevel.interop.services.httpclient;

import java.util.ArrayList;
import java.util.List;

/**
 * Session state kept between calls: the cookies a server set.
 */
public class HttpState {
	private final List<Cookie> cookies = new ArrayList<Cookie>();

	public synchronized Cookie[] getCookies() {
		return cookies.toArray(new Cookie[cookies.size()]);
	}

	/**
	 * Adds the cookies; one with the name, domain and path of a kept cookie replaces it.
	 */
	public synchronized void addCookies(Cookie[] newCookies) {
		for (Cookie c : newCookies) {
			// Walks backward so that removing an entry does not skip the one after it.
			for (int i = cookies.size() - 1; i >= 0; i--) {
				Cookie old = cookies.get(i);
				// Domains are compared without case, names and paths with case.
				if (old.getName().equals(c.getName()) && old.getDomain().equalsIgnoreCase(c.getDomain())
						&& old.getPath().equals(c.getPath())) {
					cookies.remove(i);
				}
			}
			// The new cookie is added even when it has already expired.
			cookies.add(c);
		}
	}
}
