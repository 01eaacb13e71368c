package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.InvalidConfigurationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The JMS receivers and senders of a server, and the JMS servers they use (one connection a
 * server).
 */
public class JMSConfigurationDescriptor extends ConfigurationDescriptor {

	/**
	 * What getServiceName returns: the name of the factory that builds the JMS context.
	 */
	private static final String factoryID = "com.pelmevel.interop.services.jms.JMSContextFactory";

	private final Collection<JMSTransportProperties> props = new ArrayList<JMSTransportProperties>();

	public void addTransportProperties(JMSTransportProperties p) {
		// Duplicates are kept; getPropsByServer merges those that share a server.
		props.add(p);
	}

	public Collection<JMSTransportProperties> getTransportProperties() {
		// The list itself, not a copy, so changes made through it show here.
		return props;
	}

	/** The servers the receivers and senders use, each once (backup servers of those in use on their backup). */
	public Collection<JMSServer> getPropsByServer() {
		// Insertion order keeps the servers in the order they are first used.
		Set<JMSServer> servers = new LinkedHashSet<JMSServer>();
		for (JMSTransportProperties p : props) {
			// The backup flag of each set of properties decides which lookup, factory and URL
			// describe its server.
			boolean backup = p.isBackupInUse();
			servers.add(new JMSServer(p.getQcfLookup(backup), p.getIcfName(backup), p.getProviderURL(backup),
					p.getIsJmsSecurityEnabled(), p.getJmsSecurityProperties()));
		}
		return servers;
	}

	public String getType() {
		return "JMS";
	}

	public String getServiceName() {
		return factoryID;
	}

	/** Does nothing; the XML description is not used. */
	public void setDescription(String xmlDescription) throws InvalidConfigurationException {
	}

	public String getDescription() {
		return null;
	}

	/**
	 * A JMS server: its connection factory's JNDI name, the JNDI context factory and URL, and the
	 * security settings of its connections.
	 */
	public static class JMSServer {

		private final String qcfLookup;
		private final String icfName;
		private final String providerURL;
		private final boolean isJmsSecurityEnabled;
		private final HashMap jmsSecurityProperties;

		public JMSServer(String qcfLookup, String icfName, String providerURL, boolean isJmsSecurityEnabled,
				HashMap jmsSecurityProperties) {
			this.qcfLookup = qcfLookup;
			this.icfName = icfName;
			this.providerURL = providerURL;
			this.isJmsSecurityEnabled = isJmsSecurityEnabled;
			this.jmsSecurityProperties = jmsSecurityProperties;
		}

		public String getQcfLookup() { return qcfLookup; }
		public String getIcfName() { return icfName; }
		public String getProviderURL() { return providerURL; }
		public boolean getIsJmsSecurityEnabled() { return isJmsSecurityEnabled; }
		public HashMap getJmsSecurityProperties() { return jmsSecurityProperties; }

		public boolean equals(Object o) {
			if (!(o instanceof JMSServer)) {
				return false;
			}
			JMSServer s = (JMSServer) o;
			// Servers that differ only in their security settings count as different, so each gets
			// its own entry.
			return same(qcfLookup, s.qcfLookup) && same(icfName, s.icfName) && same(providerURL, s.providerURL)
					&& isJmsSecurityEnabled == s.isJmsSecurityEnabled
					&& (jmsSecurityProperties == null ? s.jmsSecurityProperties == null
							: jmsSecurityProperties.equals(s.jmsSecurityProperties));
		}

		public int hashCode() {
			// The security fields are left out of the hash; equal servers still hash alike because
			// they share these three strings.
			return (qcfLookup + "|" + icfName + "|" + providerURL).hashCode();
		}

		private static boolean same(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}
}
