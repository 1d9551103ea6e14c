/*
 * Stand-in for the AT Internet collection server (http://logc3.xiti.com/hit.xitif, the subdomain
 * that the README's example and the tests use, mapped to this machine by stubs/hosts): the
 * collection server of AnalyticsCollector at this host and path.
 */
package stubs;

public class XitiCollector extends AnalyticsCollector {
	public static final String SUBDOMAIN = "logc3";
	public static final String HOST = SUBDOMAIN + ".xiti.com";

	public XitiCollector() {
		super(HOST, "/hit.xitif");
	}
}
