package site;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Part of the replacement of the site: the forum's goods (格子: trade threads, special 2) and treats (请客: activity
 * threads, special 4) that Lorvetix_viewgz and Lorvetix_viewqy read: the thread pages (mobile and desktop), the trade
 * info, new threads and edits (the composer), comments, applying to a treat and cancelling, buying (the order and
 * its confirmation); for Lorvetix_riji the block lists of events, goods and treats (api.php mod=js) and the notice
 * page that tells a member what others did on the member's threads. A forum member is known by the session or by the
 * formhash of the member's last login, which every post carries.
 */
public class Forum {
	public static class Topic {
		/** special: 2 trade, 4 activity (also the forum's fid); max: the treat's places or the goods left. */
		public int tid, pid, special, max, sold;
		public Accounts.User by;
		public long time;
		/** start: the treat's start time, or the goods' time left; aid: the uploaded picture. */
		public String subject = "", message = "", start = "", place = "", kind = "", cost = "", contact = "", phone = "", city = "", aid = "";
		public final List<Reply> replies = new ArrayList<>();
		/** The applicants of a treat: the member and {realname, mobile, qq, message, time}. */
		public final Map<Accounts.User, String[]> applies = new LinkedHashMap<>();
	}

	public static class Reply {
		public int pid;
		public Accounts.User by;
		public long time;
		public String message;
	}

	public static class Order {
		public String id;
		public Topic topic;
		public Accounts.User buyer;
		public String mobile;
		public boolean done;
	}

	public static class Notice {
		public Accounts.User to, from;
		public Topic topic;
		public String text;
		public long time;
		public boolean read;
	}

	final Site site;
	int next = 1, nextPid = 1;
	public final List<Topic> topics = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();

	Forum(Site site) {
		this.site = site;
		site.on("/forum.php", "viewthread", r -> get(r.get("tid")) == null ? message("抱歉，指定的主题不存在或已被删除")
			: r.get("mobile").equals("yes") ? mobile(get(r.get("tid"))) : desktop(get(r.get("tid"))));
		site.on("/forum.php", "viewthread&do=tradeinfo", this::tradeinfo);
		site.on("/forum.php", "post", r -> r.get("action").equals("reply") ? reply(r) : post(r));
		site.on("/forum.php", "misc", this::apply);
		site.on("/forum.php", "trade", r -> r.get("action").equals("trade") ? buy(r) : confirm(r));
		site.on("/api.php", "js", this::block);
		site.on("/home.php", "space&do=notice", this::notices);
	}

	public Topic get(String tid) {
		for (Topic t : topics) if (String.valueOf(t.tid).equals(tid)) return t;
		return null;
	}

	/** The member of the request: the session's, else the one whose formhash it carries. */
	Accounts.User who(Req r) {
		Accounts.User u = r.member();
		for (Accounts.User a : site.accounts.users) if (u == null && !a.formhash.isEmpty() && a.formhash.equals(r.get("formhash"))) u = a;
		return u;
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "").replace("\n", "<br />");
	}

	/** The site's message page: the title 提示信息 and the text in messagetext, which the app tests and shows. */
	static String message(String text) {
		return "<html><head><title>提示信息</title></head><body><div id=\"messagetext\"><p>" + text + "</p></div></body></html>";
	}

	/** The thread's picture as a link of its text ("attachpic/…" uploads are served under data/attachment/). */
	static String picture(Topic t, String format) {
		return t.aid.isEmpty() ? "" : String.format(format, t.aid.replace("attachpic/", "data/attachment/"));
	}

	void notify(Accounts.User to, Accounts.User from, Topic t, String text) {
		Notice n = new Notice();
		n.to = to;
		n.from = from;
		n.topic = t;
		n.text = text;
		n.time = System.currentTimeMillis();
		notices.add(0, n);
	}

	/** The mobile page (Lorvetix_viewqy): subject, a treat's facts and applicants (the app skips the table's first row, a head), the posts. */
	String mobile(Topic t) {
		StringBuilder b = new StringBuilder("<html><head><title>" + html(t.subject) + "</title></head><body><a href=\"forum.php?mod=viewthread&amp;tid="
			+ t.tid + "\" id=\"thread_subject\">" + html(t.subject) + "</a> <a href=\"forum.php?mod=post&amp;action=reply&amp;fid=" + t.special
			+ "&amp;tid=" + t.tid + "&amp;pid=" + t.pid + "&amp;mobile=yes\">回复</a>");
		if (t.special == 4) {
			b.append("<dl><dt>开始时间:" + html(t.start) + "</dt><dt>活动地点:" + html(t.place) + "</dt><dt>活动类型:" + html(t.kind) + "</dt><dt>每人花销:" + html(t.cost)
				+ "元</dt><dt>联系人:" + html(t.contact) + " " + html(t.phone) + "</dt><dt>报名人数:" + t.applies.size() + "人</dt><dt>剩余名额:"
				+ (t.max > 0 ? t.max - t.applies.size() + "人" : "不限") + "</dt></dl><table class=\"applies\"><tr><th>会员</th><th>时间</th></tr>");
			for (Map.Entry<Accounts.User, String[]> a : t.applies.entrySet())
				b.append("<tr><td><a href=\"home.php?mod=space&amp;uid=" + a.getKey().uid + "&amp;mobile=yes\">" + html(a.getKey().name)
					+ "</a></td><td><span>" + a.getValue()[4] + "</span></td></tr>");
			b.append("</table>");
		}
		List<Reply> posts = new ArrayList<>(t.replies);
		posts.add(0, first(t));
		for (Reply p : posts)
			b.append("<div id=\"post_" + p.pid + "\"><a href=\"home.php?mod=space&amp;uid=" + p.by.uid + "&amp;mobile=yes\">" + html(p.by.name)
				+ "</a> <font class=\"xs0 xg1\">" + Posts.date(p.time) + "</font><div id=\"postmessage_" + p.pid + "\">" + html(p.message)
				+ (p.pid == t.pid ? picture(t, "<a href=\"%s\">[查看图片]</a>") : "") + "</div></div><!--end-->");
		return b + "</body></html>";
	}

	/** The thread's first post as a reply. */
	static Reply first(Topic t) {
		Reply p = new Reply();
		p.pid = t.pid;
		p.by = t.by;
		p.time = t.time;
		p.message = t.message;
		return p;
	}

	/** The desktop page (Lorvetix_viewgz's comments): the trade's post id, then a table per post, the first one the thread's. */
	String desktop(Topic t) {
		StringBuilder b = new StringBuilder("<html><head><title>" + html(t.subject) + "</title></head><body><div id=\"trade" + t.pid + "\"></div>");
		List<Reply> posts = new ArrayList<>(t.replies);
		posts.add(0, first(t));
		for (Reply p : posts)
			b.append("<table id=\"pid" + p.pid + "\"><tr><td><a href=\"space-uid-" + p.by.uid + ".html\">"
				+ html(p.by.name) + "</a><img src=\"uc_server/avatar.php?uid=" + p.by.uid + "&amp;size=small\" /></td><td><em>发表于 "
				+ Posts.date(p.time) + "</em></td><td class=\"t_f\" id=\"postmessage_" + p.pid + "\">" + html(p.message) + "</td></tr></table>");
		return b + "</body></html>";
	}

	/** The trade info (Lorvetix_viewgz's thread): subject, the goods' facts, the text and picture. */
	Object tradeinfo(Req r) {
		Topic t = get(r.get("tid"));
		if (t == null) return message("抱歉，指定的主题不存在或已被删除");
		return "<html><head><title>" + html(t.subject) + "</title></head><body><a href=\"forum.php?mod=post&amp;action=reply&amp;fid=" + t.special
			+ "&amp;tid=" + t.tid + "\">回复</a><h1 class=\"subject\">" + html(t.subject) + "</h1><dl><dt>商品类型:</dt><dd>" + html(t.kind)
			+ "</dd><dt>剩余时间:</dt><dd>" + html(t.start) + "</dd><dt>地点:</dt><dd>" + (t.city.isEmpty() ? "" : "[" + html(t.city) + "] ")
			+ html(t.place) + "</dd><dt>现价:</dt><dd>&yen;" + html(t.cost) + " 元</dd><dt>累计售出:</dt><dd>" + t.sold + " 个</dd><dt>商品数量:</dt><dd>"
			+ t.max + " 个</dd><dt>联系人:</dt><dd>" + html(t.contact) + " " + html(t.phone) + "</dd></dl><table><tr><td><div class=\"c pbm\">"
			+ html(t.message) + picture(t, "<ignore_js_op><img zoomfile=\"%s\" /></ignore_js_op>") + "</div></td></tr></table></body></html>";
	}

	/** A new thread (action newthread, special 2 or 4) or the author's edit of one (action edit, tid). */
	Object post(Req r) {
		Accounts.User me = who(r);
		if (me == null) return message("抱歉，您尚未登录，无法进行此操作");
		Topic t = new Topic();
		if (r.get("action").equals("edit")) {
			t = get(r.get("tid"));
			if (t == null) return message("抱歉，指定的主题不存在或已被删除");
			if (t.by != me && !me.admin) return message("抱歉，您没有权限编辑此帖");
		} else if (!r.get("special").matches("[24]")) return message("抱歉，此版块不能发表这种主题");
		else t.special = Integer.parseInt(r.get("special"));
		if (r.get("subject").trim().isEmpty() || r.get("message").trim().isEmpty()) return message("抱歉，您尚未输入标题或内容");
		if (t.special == 4 && Events.parse(r.get("starttime")) < 0) return message("抱歉，请输入正确的活动开始时间，如 2012-05-01 18:00");
		if (!r.get("number").matches("\\d*")) return message("抱歉，数量只能为数字");
		t.city = r.get("city").trim();
		t.subject = t.special == 4 && !t.city.isEmpty() && !r.get("subject").startsWith("[") ? "[" + t.city + "]" + r.get("subject") : r.get("subject");
		t.message = r.get("message");
		t.start = r.get("starttime");
		t.place = r.get("place");
		t.kind = r.get("class");
		t.cost = r.get("cost");
		t.max = r.get("number").isEmpty() ? 0 : Integer.parseInt(r.get("number"));
		t.contact = r.get("contact");
		t.phone = r.get("phone");
		if (!r.get("aid").isEmpty()) t.aid = r.get("aid");
		if (t.by == null) {
			t.tid = next++;
			t.pid = nextPid++;
			t.by = me;
			t.time = System.currentTimeMillis();
			topics.add(0, t);
		}
		return t.special == 4 ? mobile(t) : desktop(t);
	}

	/** A comment (action reply). */
	Object reply(Req r) {
		Accounts.User me = who(r);
		Topic t = get(r.get("tid"));
		if (me == null) return message("抱歉，您尚未登录，无法进行此操作");
		if (t == null) return message("抱歉，指定的主题不存在或已被删除");
		if (r.get("message").trim().isEmpty()) return message("抱歉，您的帖子小于 1 个字符的限制");
		Reply p = new Reply();
		p.pid = nextPid++;
		p.by = me;
		p.time = System.currentTimeMillis();
		p.message = r.get("message");
		t.replies.add(p);
		return t.special == 4 ? mobile(t) : desktop(t);
	}

	/** Applying to a treat (activitysubmit) or cancelling (activitycancel). */
	Object apply(Req r) {
		Accounts.User me = who(r);
		Topic t = get(r.get("tid"));
		if (me == null) return message("抱歉，您尚未登录，无法进行此操作");
		if (t == null || t.special != 4) return message("抱歉，指定的活动不存在");
		if (r.get("activitycancel").equals("true")) {
			if (t.applies.remove(me) == null) return message("您还没有参加此活动");
			notify(t.by, me, t, "取消了参加");
			return message("活动报名取消成功");
		}
		if (t.applies.containsKey(me)) return message("您已经参加了此活动");
		if (System.currentTimeMillis() > Events.parse(t.start) + 12 * 3600000L) return message("抱歉，活动已结束，不能再报名");
		if (t.max > 0 && t.applies.size() >= t.max) return message("抱歉，活动人数已满");
		if (r.get("mobile").trim().isEmpty()) return message("抱歉，请填写手机号码");
		t.applies.put(me, new String[] {r.get("realname"), r.get("mobile"), r.get("qq"), r.get("message"), Posts.date(System.currentTimeMillis())});
		notify(t.by, me, t, "申请加入您举办的活动");
		return message("活动申请成功，请等待发起者审核");
	}

	/** Buying one of the goods (action trade): the order, whose id the page links to. */
	Object buy(Req r) {
		Accounts.User me = who(r);
		Topic t = get(r.get("tid"));
		if (me == null) return message("抱歉，您尚未登录，无法进行此操作");
		if (t == null || t.special != 2) return message("抱歉，指定的商品不存在");
		if (t.max < 1) return message("抱歉，商品数量不足");
		if (r.get("buyermobile").trim().isEmpty()) return message("抱歉，请填写联系电话");
		Order o = new Order();
		o.id = String.format("%08d", orders.size() + 1);
		o.topic = t;
		o.buyer = me;
		o.mobile = r.get("buyermobile");
		orders.add(o);
		notify(t.by, me, t, "购买您的商品");
		return "<html><head><title>交易单</title></head><body><a href=\"forum.php?mod=trade&amp;orderid=" + o.id + "\">交易单 " + o.id + "</a></body></html>";
	}

	/** The buyer's confirmation of an offline order (offlinestatus 4, the login password): the goods are sold. */
	Object confirm(Req r) {
		Accounts.User me = who(r);
		Order o = null;
		for (Order x : orders) if (x.id.equals(r.get("orderid"))) o = x;
		if (me == null) return message("抱歉，您尚未登录，无法进行此操作");
		if (o == null || o.buyer != me) return message("抱歉，交易单不存在");
		if (!me.pass.equals(r.get("password"))) return message("抱歉，密码错误，请返回");
		if (o.done || o.topic.max < 1) return message("抱歉，交易单状态不能再更新");
		o.done = true;
		o.topic.max--;
		o.topic.sold++;
		return message("交易单状态更新成功");
	}

	/** One block row: fields joined by |, with no | or line break inside. */
	static String row(Object... f) {
		return "<li>" + Arrays.stream(f).map(o -> String.valueOf(o).replace("|", "｜").replace("<BR>", "\n").replace("\r", "").replace("\n", "\\n"))
			.collect(Collectors.joining("|")) + "</li>";
	}

	static String pic(String aid) {
		return aid.isEmpty() ? "static/image/common/nophoto.gif" : aid.replace("attachpic/", "data/attachment/");
	}

	/** api.php mod=js: the block lists of the home tabs, 153 events, 165 goods, 166 treats (ten each, newest first). */
	Object block(Req r) {
		StringBuilder b = new StringBuilder("<ul>");
		if (r.get("bid").equals("153"))
			for (Events.Event e : Posts.page(site.events.of("huodong"), "0"))
				b.append(row(pic(e.pic), Events.time(e.time), e.by.name, e.type.replace("活动", ""), e.place, e.cost, e.max, e.signs.size(), e.title,
					e.text, e.id, e.by.uid));
		for (Topic t : topics)
			if (r.get("bid").equals("165") && t.special == 2)
				b.append(row(pic(t.aid), t.subject, t.by.name, t.kind, t.cost, t.place, t.message, "forum.php?mod=viewthread&tid=" + t.tid));
			else if (r.get("bid").equals("166") && t.special == 4)
				b.append(row(pic(t.aid), Events.time(Events.parse(t.start)), t.by.name, t.kind, t.place, t.cost, t.max, t.applies.size(), t.subject,
					t.message, "forum.php?mod=viewthread&tid=" + t.tid, t.by.uid));
		return b + "</ul>";
	}

	/** home.php do=notice: the member's new notices (then read). */
	Object notices(Req r) {
		Accounts.User me = r.member() != null ? r.member() : site.accounts.byUid(r.get("uid"));
		if (me == null) return message("请先登录");
		StringBuilder b = new StringBuilder("<html><head><title>提醒</title></head><body><div>");
		for (Notice n : notices)
			if (n.to == me && !n.read) {
				n.read = true;
				b.append("<dl class=\"cl\"><dd><a href=\"home.php?mod=space&amp;uid=" + n.from.uid + "&amp;\"><img src=\"uc_server/avatar.php?uid="
					+ n.from.uid + "&amp;size=small\" /></a></dd><dt><span>" + Posts.date(n.time) + "</span></dt><dd class=\"ntc_body\">"
					+ html(n.from.name) + " " + n.text + " " + html(n.topic.subject) + " <a href=\"forum.php?mod=viewthread&amp;tid=" + n.topic.tid
					+ "&amp;pid=" + n.topic.pid + "&amp;\"  target=\"_blank\" class=\"lit\">查看</a></dd></dl>");
			}
		return b + "</div></body></html>";
	}
}
