package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server, part 5, the personal centre: profiles and face pictures, the message centre (inbox, a message or
 * thread, private messages), friend requests and friends, favourites, my message consultations
 * (State.topics) and my online consultations (seed consultations.tsv), and the medical search (seed
 * search.tsv).
 */
class CenterModule implements StubServer.Module {
	private final State state;

	/** Own profile of each account id: sex code, birthday, declaration. */
	private final Map<String, String[]> profiles = new LinkedHashMap<String, String[]>();
	/** Friends of each account id; kept both ways. */
	private final Map<String, Set<String>> friends = new LinkedHashMap<String, Set<String>>();
	/** Favourites by user name: search rows, in the order added. */
	private final Map<String, Map<String, String[]>> favorites = new LinkedHashMap<String, Map<String, String[]>>();

	CenterModule(State state) {
		this.state = state;
	}

	public Reply handle(Req req) throws Exception {
		if (req.host.equals("search.example"))
			return search(req);
		if (req.host.equals("consult.example") && req.is("mod", "mobile"))
			return consultations(req);
		if (req.host.equals("www.health-portal.example") && req.is("action", "collect"))
			return favorites(req);
		if (req.is("mod", "myinfo"))
			return profile(req);
		if (req.is("mod", "friend"))
			return friend(req);
		if (req.is("mod", "message") && (req.is("a", "inbox") || req.is("a", "view") || req.is("a", "send")))
			return message(req);
		if (req.is("mod", "myquestion") || (req.is("mod", "view") && req.is("f", "z")) || req.is("mod", "caina"))
			return topics(req);
		return null;
	}

	/** The face picture URL of an account; its PNG is served by GET from state.images. */
	private String face(String id) {
		String url = "http://www.qa-site.example/face/" + id + ".png";
		synchronized (state) {
			if (!state.images.containsKey(url))
				state.images.put(url, StubServer.png(60, 60, 0x406080 + (id.hashCode() & 0x3f3f3f)));
		}
		return url;
	}

	private Reply profile(Req req) {
		String id = req.p("userid");
		if (state.byId(id) == null)
			return Reply.fail("用户不存在");
		synchronized (this) {
			String[] p = profiles.get(id);
			if (p == null)
				profiles.put(id, p = new String[] { "0", "1980-01-01", "" });
			if (req.is("a", "modify")) {
				p[0] = req.p("sex");
				p[1] = req.p("birthday");
				p[2] = req.p("ext");
				return Reply.ok();
			}
			return Reply.ok("sex", p[0], "birthday", p[1], "ext", p[2], "pic", face(id), "moneystatus",
					ConsultModule.moneyStatus(id));
		}
	}

	private Set<String> friendsOf(String id) {
		Set<String> s = friends.get(id);
		if (s == null)
			friends.put(id, s = new LinkedHashSet<String>());
		return s;
	}

	private Reply friend(Req req) {
		State.Account me = state.byId(req.p("userid"));
		State.Account other = state.byId(req.p("fid"));
		if (me == null || (other == null && !req.is("a", "load")))
			return Reply.fail("用户不存在");
		synchronized (this) {
			if (req.is("a", "add")) {
				if (friendsOf(me.id).contains(other.id))
					return Reply.fail("对方已经是您的好友");
				state.message(other.id, me, 3, me.name + "请求加您为好友", req.p("msgc"));
				return Reply.ok();
			}
			if (req.is("a", "accept")) {
				// flag 2 accepts, 1 refuses; either way the request is settled (read).
				boolean asked = false;
				synchronized (state) {
					for (State.Message m : state.messages)
						if (m.type == 3 && m.to.equals(me.id) && m.from.equals(other.id)) {
							asked = true;
							m.read = true;
						}
				}
				if (!asked)
					return Reply.fail("没有该好友请求");
				if (req.is("flag", "2")) {
					friendsOf(me.id).add(other.id);
					friendsOf(other.id).add(me.id);
				}
				return Reply.ok();
			}
			if (req.is("a", "del")) {
				friendsOf(me.id).remove(other.id);
				friendsOf(other.id).remove(me.id);
				return Reply.ok();
			}
			if (req.is("a", "load")) {
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (String fid : friendsOf(me.id)) {
					State.Account f = state.byId(fid);
					if (f.type.equals(req.p("ctype")))
						all.add(StubServer.map("fid", f.id, "pic", face(f.id), "realname", f.name, "username", f.name));
				}
				return Reply.ok("count", all.size(), "list", req.page(all));
			}
		}
		return null;
	}

	private Reply message(Req req) {
		State.Account me = state.byId(req.p("userid"));
		if (me == null)
			return Reply.fail("用户不存在");
		if (req.is("a", "send")) {
			State.Account to = state.byId(req.p("toid"));
			if (to == null)
				return Reply.fail("用户不存在");
			state.message(to.id, me, 4, "来自" + me.name + "的消息", req.p("msgc"));
			return Reply.ok();
		}
		int type = Integer.parseInt(req.p("type"));
		synchronized (state) {
			if (req.is("a", "inbox")) {
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (int i = state.messages.size() - 1; i >= 0; i--) {
					State.Message m = state.messages.get(i);
					if (m.type == type && m.to.equals(me.id))
						all.add(StubServer.map("title", m.title, "status", m.read ? 1 : 0, "dtm", m.dtm, "mid", m.id));
				}
				return Reply.ok("count", String.valueOf(all.size()), "list", req.page(all));
			}
			State.Message m = null;
			for (State.Message x : state.messages)
				if (String.valueOf(x.id).equals(req.p("mid")) && x.to.equals(me.id) && x.type == type)
					m = x;
			if (m == null)
				return Reply.fail("消息不存在");
			m.read = true;
			if (type == 3)
				return Reply.ok("fname", m.fromName, "msgc", m.text, "fid", Integer.parseInt(m.from));
			if (type == 2)
				return Reply.ok("title", m.title, "msgc", m.text, "dtm", m.dtm, "tid", m.tid);
			if (type != 4)
				return Reply.ok("title", m.title, "msgc", m.text, "dtm", m.dtm);
			// A friend message shows the whole thread between the two, oldest first.
			List<Map<String, Object>> thread = new ArrayList<Map<String, Object>>();
			for (State.Message x : state.messages)
				if (x.type == 4 && ((x.from.equals(m.from) && x.to.equals(m.to)) || (x.from.equals(m.to) && x.to.equals(m.from))))
					thread.add(StubServer.map("from", x.fromName, "msgc", x.text, "dtm", x.dtm, "fid", Integer.parseInt(x.from)));
			return Reply.ok("count", thread.size(), "title", "与" + m.fromName + "的消息", "list", req.page(thread));
		}
	}

	private Reply favorites(Req req) {
		String uname = req.p("uname");
		synchronized (this) {
			Map<String, String[]> mine = favorites.get(uname);
			if (mine == null)
				favorites.put(uname, mine = new LinkedHashMap<String, String[]>());
			if (req.fields.containsKey("cid")) {
				String[] row = null;
				for (String[] r : StubServer.seed("search"))
					if (r[1].equals(req.p("cid")) && r[2].equals(req.p("ctype")))
						row = r;
				if (row == null)
					return Reply.fail("收藏内容不存在");
				mine.put(row[2] + ":" + row[1], row);
				return Reply.ok();
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String[] r : mine.values())
				list.add(StubServer.map("path", r[4], "title", r[3]));
			return Reply.ok("count", String.valueOf(list.size()), "list", list);
		}
	}

	private Reply topics(Req req) {
		String me = req.p("userid");
		synchronized (state) {
			if (req.is("mod", "myquestion")) {
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (State.Topic t : state.topics)
					if (t.asker.equals(me))
						all.add(StubServer.map("tid", t.tid, "title", t.title));
				int rows = req.limit()[1];
				return Reply.ok("count", String.valueOf(all.size()),
						"pagecount", String.valueOf((all.size() + rows - 1) / rows), "list", req.page(all));
			}
			State.Topic t = null;
			for (State.Topic x : state.topics)
				if (x.tid.equals(req.p("tid")))
					t = x;
			if (t == null)
				return Reply.fail("留言不存在");
			if (req.is("mod", "caina")) {
				if (!t.asker.equals(me))
					return Reply.fail("只能采纳自己留言的回复");
				for (State.Answer a : t.answers)
					if (a.pid.equals(req.p("pid"))) {
						a.isaccept = "1";
						return Reply.ok();
					}
				return Reply.fail("回复不存在");
			}
			List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
			for (State.Answer a : t.answers)
				replies.add(StubServer.map("pid", a.pid, "tid", t.tid, "content", a.content, "docid", a.docid,
						"docname", a.docname, "docimg", a.docimg, "isaccept", a.isaccept, "dtm", a.dtm));
			return Reply.ok("count", String.valueOf(replies.size()), "topic", List.of(StubServer.map("tid", t.tid,
					"title", t.title, "dtm", t.dtm, "content", t.content, "pic", t.pic)), "reply", req.page(replies));
		}
	}

	/** Online consultations from the seed: consultlist (mine) and consult (one transcript). */
	private Reply consultations(Req req) {
		State.Account me = state.byId(req.p("userid"));
		if (me == null)
			return Reply.fail("用户不存在");
		Map<String, String[]> firstLines = new LinkedHashMap<String, String[]>();
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		String docname = "";
		for (String[] r : StubServer.seed("consultations")) {
			if (!r[1].equals(me.name))
				continue;
			if (!firstLines.containsKey(r[0]))
				firstLines.put(r[0], r);
			if (r[0].equals(req.p("sid"))) {
				docname = r[2];
				lines.add(StubServer.map("usertype", r[3], "msg", r[5], "datetime", r[4]));
			}
		}
		if (req.is("action", "consult"))
			return Reply.ok("docname", docname, "count", String.valueOf(lines.size()), "list", req.page(lines));
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (String[] r : firstLines.values())
			all.add(StubServer.map("datetime", r[4], "docname", r[2], "sid", r[0]));
		return Reply.ok("count", String.valueOf(all.size()), "list", req.page(all));
	}

	/** The medical search: entries of the chosen kind whose name holds the keyword, o and r paging. */
	private Reply search(Req req) {
		String[][] keys = { { "hospital", "level", "type", "addr" }, { "doctor", "hospital", "dept", "goodat" },
				{ "department", "hospital", "phone" }, { "malady", "content" }, { "symptom", "content" }, { "drug", "vender" } };
		String[] kind = null;
		for (String[] k : keys)
			if (req.is("action", k[0]))
				kind = k;
		if (kind == null)
			return Reply.fail("搜索类别不存在");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (String[] r : StubServer.seed("search")) {
			if (!r[0].equals(kind[0]) || !r[3].contains(req.p("q")))
				continue;
			Map<String, Object> item = StubServer.map("name", r[3], "path", r[4], "cid", Integer.valueOf(r[1]),
					"ctype", Integer.valueOf(r[2]));
			for (int i = 1; i < kind.length; i++)
				item.put(kind[i], r[4 + i]);
			all.add(item);
		}
		return Reply.ok("count", all.size(), "list",
				StubServer.page(all, Integer.parseInt(req.p("o")), Integer.parseInt(req.p("r"))));
	}
}
