/*
 * Stand-in for the ILOG JViews product utility (served nowhere): the deployment licence check of a
 * chart product. The stand-in holds no licence and grants none: the call fails as it does where
 * no deployment licence is installed.
 */
package ilog.views.util;

public class IlvProductUtil {

	public static void DeploymentLicenseRequired(String product) {
		throw new IllegalStateException("No deployment licence for " + product
				+ ": the ILOG stand-in holds and grants no licence");
	}
}
