package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * A console application: its entities and their views, read once from the application's
 * definition on the class path, /yfc/console/&lt;application id&gt;.xml
 * (&lt;Application&gt;&lt;Entity ID="" Name=""&gt;&lt;View .../&gt;&lt;Action ID=""&gt;&lt;API/&gt;
 * &lt;/Action&gt;&lt;SpecialAttributes/&gt;&lt;/Entity&gt;&lt;/Application&gt;), and the locale
 * and theme of each session and what it keeps of the signed-in user (CurrentUser, a
 * &lt;User Loginid="" Localecode="" Theme=""/&gt; element).
 */
public class UIApplication {

	private static final YFCLogCategory cat = YFCLogCategory.instance(UIApplication.class);
	/**
	 * Applications by ID, built once and kept for the life of the class. getInstance synchronizes
	 * on this map for both the lookup and the insert, so two requests never build the same
	 * application twice.
	 */
	private static final Map<String, UIApplication> applications = new HashMap<String, UIApplication>();

	public static final String CURRENT_USER = "CurrentUser";

	public static final String LOCALE = "YFCLocale";

	private static final String SESSION_THEME = "Theme";

	private final String applicationId;
	private final Map<String, Entity> entities = new LinkedHashMap<String, Entity>();

	private UIApplication(String applicationId) {
		this.applicationId = applicationId;
		String path = "/yfc/console/" + applicationId + ".xml";
		InputStream is = UIApplication.class.getResourceAsStream(path);
		// A missing definition is logged rather than thrown. The application is still cached, with
		// no entities, so every entity lookup returns null until the class is loaded again.
		if (is == null) {
			cat.error("No console definition " + path);
			return;
		}
		try {
			YFCElement root = YFCDocument.parse(is).getDocumentElement();
			for (Iterator<YFCElement> i = root.getChildren("Entity"); i.hasNext();) {
				Entity en = new Entity(i.next());
				// A later Entity with the same ID replaces the earlier one but keeps the position
				// where that ID first appeared.
				entities.put(en.getID(), en);
			}
		} catch (Exception e) {
			// The constructor throws here, so getInstance puts nothing in the map and the next
			// call tries to read the definition again.
			throw new YFCException(e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}

	public static UIApplication getInstance(String applicationId) {
		synchronized (applications) {
			UIApplication app = applications.get(applicationId);
			if (app == null) {
				app = new UIApplication(applicationId);
				applications.put(applicationId, app);
			}
			return app;
		}
	}

	/**
	 * Loads the datatypes and the datatype map into the repository the screens' types come from,
	 * and builds the screen types of every mapped attribute.
	 */
	public void initDataTypes(YFCElement datatypes, YFCElement datatypeMap) {
		// Both parses come before UIDTypeUtil.initialize, so the screen types are built from the
		// types just read.
		YFCDataTypeRepository.getInstance().parse(datatypes);
		YFCDataTypeRepository.getInstance().parse(datatypeMap);
		UIDTypeUtil.initialize("");
	}

	/** The same for one locale: its datatypes carry the locale suffix on their names. */
	public void initDataTypes(YFCElement datatypes, String sLocaleSuffix) {
		YFCDataTypeRepository.getInstance().parse(datatypes);
		UIDTypeUtil.initialize(sLocaleSuffix);
	}

	public String getApplicationId() {
		return applicationId;
	}

	/** The entity of the given ID, or null. */
	public Entity getEntity(String id) {
		return id == null ? null : entities.get(id);
	}

	/** The entity's &lt;SpecialAttributes&gt;, or null. */
	/**
	 * The ID of the entity named (Name) or identified (ID) by objId; null when the application has
	 * no such entity.
	 */
	public String getEntityID(String objId) {
		// An ID match wins over a Name match. Names are then tried in definition order, and the
		// first entity with that Name is returned.
		if (entities.containsKey(objId)) {
			return objId;
		}
		for (Entity e : entities.values()) {
			if (e.getName().equals(objId)) {
				return e.getID();
			}
		}
		return null;
	}

	public YFCElement getSpecialAttributes(String entityId) {
		Entity en = getEntity(entityId);
		return en == null ? null : en.element.getChildElement("SpecialAttributes");
	}

	public View getView(String entityId, String viewId) {
		Entity en = getEntity(entityId);
		return en == null ? null : en.getView(viewId);
	}

	/** The locale set in the session, or none (null). */
	public YFCLocale getLocale(HttpSession session) {
		return session == null ? null : (YFCLocale) session.getAttribute(LOCALE);
	}

	public String getLocaleCode(HttpSession session) {
		YFCLocale locale = getLocale(session);
		// The locale is looked up in this order: the session's locale, then the system locale,
		// then the yfs.install.localecode property, then en_US.
		if (locale == null) {
			locale = YFCLocale.getSysYFCLocale();
		}
		return locale != null ? locale.getLocaleCode()
				: YFCConfigurator.getInstance().getProperty("yfs.install.localecode", "en_US");
	}

	public void setYFCLocaleInSession(HttpSession session, String localeCode) {
		// Unlike getLocale, this needs a non-null session.
		session.setAttribute(LOCALE, YFCLocale.getYFCLocale(localeCode));
	}

	public void changeSessionLocale(HttpSession session, String localeCode, ServletContext context) {
		setYFCLocaleInSession(session, localeCode);
	}

	/** The signed-in user's login id, or null when nobody is signed in. */
	public String getUserId(HttpSession session) {
		YFCElement user = (YFCElement) session.getAttribute(CURRENT_USER);
		return user == null ? null : user.getAttribute("Loginid");
	}

	/** The theme chosen in the session, else the signed-in user's theme, or null. */
	public String getTheme(HttpSession session) {
		// A theme set in the session overrides the theme of the signed-in user.
		String theme = (String) session.getAttribute(SESSION_THEME);
		if (theme != null) {
			return theme;
		}
		YFCElement user = (YFCElement) session.getAttribute(CURRENT_USER);
		return user == null ? null : user.getAttribute("Theme");
	}

	public void changeSessionTheme(HttpSession session, String theme, ServletContext context) {
		session.setAttribute(SESSION_THEME, theme);
	}

	/**
	 * An entity of the console: its views by ID (in the order defined) and its actions.
	 */
	public static class Entity implements IDAble {

		private final YFCElement element;
		private final Map<String, View> views = new LinkedHashMap<String, View>();
		private final Map<String, View> actions = new LinkedHashMap<String, View>();

		Entity(YFCElement element) {
			this.element = element;
			// Only View and Action children are kept here. SpecialAttributes is read straight from
			// the element when asked for, and other children are ignored.
			for (Iterator<YFCElement> i = element.getChildren(); i.hasNext();) {
				YFCElement child = i.next();
				if ("View".equals(child.getTagName())) {
					View v = View.create(child);
					views.put(v.getID(), v);
				} else if ("Action".equals(child.getTagName())) {
					View a = new View(child);
					actions.put(a.getID(), a);
				}
			}
		}

		@Override
		public String getID() {
			return element.getAttribute("ID");
		}

		public String getName() {
			return element.getAttribute("Name");
		}

		public View getView(String viewId) {
			return viewId == null ? null : views.get(viewId);
		}

		/** The first view of the type (search, list, detail, wizard), or null. */
		public View getDefaultView(String type) {
			for (View v : views.values()) {
				// type must not be null. The match ignores case, and the first view in definition
				// order wins.
				if (type.equalsIgnoreCase(v.getType())) {
					return v;
				}
			}
			return null;
		}

		public View getAction(String actionId) {
			return actionId == null ? null : actions.get(actionId);
		}
	}
}
