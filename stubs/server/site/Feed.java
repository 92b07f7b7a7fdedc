package site;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the replacement of the site: each member's feed (动态), the entries that the site's parts add when something
 * concerns the member (a reply, a message, a favourite, a follow, a followed member's post …), read by
 * Lorvetix_userdong (api.php) and polled by MyLocalServer (kingser.php), and marked read.
 */
public class Feed {
	public static class Entry {
		public int id, tid, pid, lat, lon;
		public Accounts.User to, from;
		public String type, text, pic = "", didian = "";
		public long time;
		public boolean read, official;
	}

	final Site site;
	public final List<Entry> entries = new ArrayList<>();

	Feed(Site site) {
		this.site = site;
		site.on("/api.php", "Getlydong", this::list);
		site.on("/kingser.php", "Getlydong", this::poll);
		site.on("/api.php", "Setlydong", this::read);
	}

	/** Adds an entry of the type the app routes by (回复消息, 私聊消息 …) to the member to: tid is what it opens, pid the reply. */
	public Entry add(Accounts.User to, String type, Accounts.User from, Posts.Post about, int tid, int pid, String text) {
		Entry e = new Entry();
		e.id = entries.size() + 1;
		e.to = to;
		e.type = type;
		e.from = from;
		e.tid = tid;
		e.pid = pid;
		e.text = text;
		e.time = System.currentTimeMillis();
		if (about != null) {
			e.pic = about.pic;
			e.didian = about.didian;
			e.lat = about.lat;
			e.lon = about.lon;
		}
		entries.add(e);
		return e;
	}

	/** The member's entries newest first, of the tab Type; entries the app cached (EZT) go as references. */
	Object list(Req r) {
		Accounts.User me = r.member();
		String type = r.get("Type");
		int[] at = me == null ? null : site.posts.where.get(me.uid);
		List<String> cached = Arrays.asList(r.get("EZT").split(","));
		List<Entry> l = new ArrayList<>();
		for (Entry e : entries)
			if (e.to == me && me != null && (type.isEmpty() || type.equals("suoyou")
				|| type.equals("haoyou") && site.posts.follows(me, e.from)
				|| type.equals("fujin") && at != null && e.lat != 0 && Posts.metres(at[0], at[1], e.lat, e.lon) < 3000
				|| type.equals("huifu") && e.type.equals("回复消息") || type.equals("siliao") && e.type.equals("私聊消息")
				|| type.equals("quanzi") && e.type.contains("圈子") || type.equals("guanfang") && e.official
				|| type.equals("huodong") && (e.type.equals("报名消息") || e.type.equals("活动消息") || e.type.equals("拒绝消息"))))
				l.add(0, e);
		StringBuilder b = new StringBuilder();
		for (Entry e : Posts.page(l, r.get("Page")))
			b.append(cached.contains("" + e.id) ? Records.li("EZT=" + e.id, e.didian, e.read ? "0" : "1")
				: Records.li(site.posts.avatar(e.from), Posts.date(e.time), e.type, Posts.id(e.from), "", "0", "", e.tid, e.pic, "", e.text, e.id, e.pid,
					e.didian, e.read ? "0" : "1", "", "", "", site.posts.vip(e.from), "OK"));
		return b.toString();
	}

	/** MyLocalServer's poll: the member's newest unread entry from Nid (the one it last notified) on, if any; none cancels its notification. */
	Object poll(Req r) {
		Accounts.User me = r.member();
		int from = Posts.e6(r.get("Nid"));
		for (int i = entries.size() - 1; i >= 0; i--) {
			Entry e = entries.get(i);
			if (e.id < from) break;
			if (e.to == me && me != null && !e.read)
				return Records.li(site.posts.avatar(e.from), Posts.date(e.time), e.type, Posts.id(e.from), e.text, e.id, "", e.tid, e.pic, "", e.text, e.id, e.pid, e.tid);
		}
		return "";
	}

	/** Marks the entry Number read, or all the member's entries when Number is empty. */
	Object read(Req r) {
		Accounts.User me = r.member();
		for (Entry e : entries)
			if (e.to == me && me != null && (r.get("Number").isEmpty() || r.get("Number").equals("" + e.id))) e.read = true;
		return r.get("Number").isEmpty() ? "OK:全部标为已读成功" : "OK:exit";
	}
}
