package site;

/** Part of the replacement of the site: one page or `mod` of it. A String reply goes out as text/html; charset=GBK, a byte[] as it is, null as 404. */
public interface Handler {
	Object handle(Req req) throws Exception;
}
