package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Stand-in server, part 6: groups (XML: log in or create, used groups, search, members, delete, log out, notices,
 * callboard), users near a point by grid cell, hospitals by area and doctors by hospital (seed
 * stubs/seed/hospitals.tsv), and map tiles (a plain PNG for any tile).
 */
class GroupModule implements StubServer.Module {
	private static final Set<String> TILE_HOSTS = Set.of("mt3.google.cn", "r1.tiles.ditu.live.com",
			"emap1.mapabc.com", "203.0.113.10");
	private static byte[] tile;

	private static class Group {
		String name, pass;
		/** Members (account ids) in joining order. */
		final Set<String> members = new LinkedHashSet<String>();
		/** Account id -> the session it logged in to the group with; a new session is logged out. */
		final Map<String, String> online = new LinkedHashMap<String, String>();
		/** Newest first: nickname, content, publish time. */
		final List<String[]> notices = new ArrayList<String[]>();
	}

	private final State state;
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** The groups each account has used (joined), in order. */
	private final Map<String, List<String>> used = new LinkedHashMap<String, List<String>>();

	GroupModule(State state) {
		this.state = state;
	}

	public Reply handle(Req req) throws Exception {
		if (TILE_HOSTS.contains(req.host))
			return Reply.png(tile());
		if ("www.hospitalmap.example".equals(req.host) && req.is("action", "hosdoc"))
			return req.fields.containsKey("area") ? hospitals(req) : doctors(req);
		if (req.reqId == null)
			return null;
		if (req.reqId.equals("8002004"))
			return users(req);
		String[] ids = { "8002101", "8002104", "8002102", "8002103", "3200015", "3200110", "8002107", "3200010" };
		if (!Arrays.asList(ids).contains(req.reqId))
			return null;
		State.Account me = state.bySid(req.sid);
		if (me == null)
			return Reply.xmlFail("未登录");
		synchronized (state) {
			switch (req.reqId) {
			case "8002101":
				return login(me, StubServer.child(req.xml, "joinGroup"));
			case "8002104":
				return list(me, req.xml);
			case "8002102":
				return members(me, req.xml);
			case "8002103":
				for (String name : cdata(StubServer.text(req.xml, "groupList")).split(",")) {
					usedBy(me).remove(name);
					if (groups.containsKey(name)) {
						groups.get(name).members.remove(me.id);
						groups.get(name).online.remove(me.id);
					}
				}
				return Reply.xml(me.sid, "");
			case "3200015":
				for (String name : cdata(StubServer.text(req.xml, "groupList")).split(","))
					if (groups.containsKey(name))
						groups.get(name).online.remove(me.id);
				return Reply.xml(me.sid, "");
			case "3200110":
				String name = cdata(StubServer.text(req.xml, "group"));
				return Reply.xml(me.sid, StubServer.tag("url", "http://lbs.quasario.example/callboard?group=" + name)
						+ StubServer.tag("lasttime", lastTime(groups.get(name))));
			case "8002107":
				return notices(me, req.xml);
			default:
				Group g = groups.get(StubServer.text(req.xml, "group"));
				if (g == null || !g.members.contains(me.id))
					return Reply.xmlFail("您不是该组成员");
				g.notices.add(0, new String[] { me.name, StubServer.text(req.xml, "content"), State.now() });
				return Reply.xml(me.sid, StubServer.tag("status", 1) + StubServer.tag("lasttime", lastTime(g)));
			}
		}
	}

	/** Log in to each group; a new name creates the group with the given password. */
	private Reply login(State.Account me, Element join) {
		StringBuilder body = new StringBuilder("<joinGroup>");
		for (Element e : StubServer.children(join, "group")) {
			String name = StubServer.text(e, "name"), pwd = StubServer.text(e, "pwd");
			Group g = groups.get(name);
			int status;
			String msg = "";
			if (g == null) {
				g = new Group();
				g.name = name;
				g.pass = pwd;
				groups.put(name, g);
				status = 1;
			} else if (g.pass.equals(pwd)) {
				status = 2;
			} else {
				status = 0;
				msg = "小组" + name + "的密码错误，登录失败";
			}
			if (status != 0) {
				g.members.add(me.id);
				g.online.put(me.id, me.sid);
				if (!usedBy(me).contains(name))
					usedBy(me).add(name);
			}
			body.append("<group>").append(StubServer.tag("name", name)).append(StubServer.tag("status", status))
					.append(StubServer.tag("num", online(g))).append(StubServer.tag("lasttime", lastTime(g)))
					.append(StubServer.tag("msg", msg)).append("</group>");
		}
		return Reply.xml(me.sid, body.append("</joinGroup>").toString());
	}

	/** The user's used groups (used=1), or all groups whose name contains the key. */
	private Reply list(State.Account me, Element body) {
		List<Group> hits = new ArrayList<Group>();
		if (StubServer.text(body, "used").equals("1")) {
			for (String name : usedBy(me))
				hits.add(groups.get(name));
		} else {
			String key = StubServer.text(body, "key").replace("\\%", "%").replace("\\\\", "\\");
			for (Group g : groups.values())
				if (g.name.contains(key))
					hits.add(g);
		}
		int start = num(body, "start"), rows = num(body, "rows");
		StringBuilder s = new StringBuilder();
		for (Group g : StubServer.page(hits, start, rows))
			s.append("<group>").append(StubServer.tag("name", g.name))
					.append(StubServer.tag("havepwd", g.pass.isEmpty() ? 0 : 1))
					.append(StubServer.tag("total", g.members.size())).append(StubServer.tag("num", online(g)))
					.append(StubServer.tag("status", online(g, me) ? 1 : 0))
					.append(StubServer.tag("source", 1)).append("</group>");
		return Reply.xml(me.sid, "<groupList hitNum=\"" + hits.size() + "\" start=\"" + start + "\" rows=\"" + rows
				+ "\">" + s + "</groupList>");
	}

	private Reply members(State.Account me, Element body) {
		Group g = groups.get(StubServer.text(body, "group"));
		if (g == null)
			return Reply.xmlFail("小组不存在");
		List<String> ids = new ArrayList<String>(g.members);
		StringBuilder s = new StringBuilder();
		for (String id : StubServer.page(ids, num(body, "start"), num(body, "rows"))) {
			State.Account a = state.byId(id);
			s.append("<user>").append(StubServer.tag("id", "_TS_" + a.id)).append(StubServer.tag("nickname", a.name))
					.append(StubServer.tag("type", a.type)).append(StubServer.tag("status", online(g, a) ? 1 : 0));
			if (!a.locTime.isEmpty())
				s.append(StubServer.tag("lon", a.lon)).append(StubServer.tag("lat", a.lat))
						.append(StubServer.tag("lastUpdateLoc", a.locTime));
			s.append("</user>");
		}
		return Reply.xml(me.sid, "<group status=\"1\" num=\"" + ids.size() + "\">" + s + "</group>");
	}

	private Reply notices(State.Account me, Element body) {
		Group g = groups.get(StubServer.text(body, "group"));
		List<String[]> all = g == null ? new ArrayList<String[]>() : g.notices;
		int start = num(body, "start"), rows = num(body, "rows");
		StringBuilder s = new StringBuilder();
		for (String[] n : StubServer.page(all, start, rows))
			s.append("<item>").append(StubServer.tag("nickname", n[0])).append(StubServer.tag("content", n[1]))
					.append(StubServer.tag("publishtime", n[2])).append("</item>");
		return Reply.xml(me.sid, "<result hitNum=\"" + all.size() + "\" start=\"" + start + "\" rows=\"" + rows
				+ "\">" + s + "</result>");
	}

	/**
	 * Accounts whose last uploaded location lies in one of the grid cells sent (util/Tile ids: the
	 * whole id at level 2, without the last 4 digits at level 1, without the last 6 at level 0).
	 */
	private Reply users(Req req) {
		Set<Long> cells = new LinkedHashSet<Long>();
		for (String g : StubServer.text(req.xml, "gidlist").split(","))
			cells.add(Long.parseLong(g.trim()));
		String type = StubServer.text(req.xml, "type");
		List<State.Account> hits = new ArrayList<State.Account>();
		synchronized (state) {
			for (State.Account a : state.accounts.values())
				if (a.gid >= 0 && (type.isEmpty() || type.equals(a.type))
						&& (cells.contains(a.gid) || cells.contains(a.gid / 10000) || cells.contains(a.gid / 1000000)))
					hits.add(a);
		}
		StringBuilder s = new StringBuilder();
		for (State.Account a : StubServer.page(hits, num(req.xml, "start"), num(req.xml, "rows")))
			s.append("<user>").append(StubServer.tag("tsid", a.id)).append(StubServer.tag("type", a.type))
					.append(StubServer.tag("status", a.sid.isEmpty() ? 0 : 1))
					.append(StubServer.tag("lastUpdateLoc", a.locTime)).append(StubServer.tag("tsname", a.name))
					.append(StubServer.tag("lon", a.lon)).append(StubServer.tag("lat", a.lat)).append("</user>");
		return Reply.xml(req.sid, "<userList hitNum=\"" + hits.size() + "\">" + s + "</userList>");
	}

	private Reply hospitals(Req req) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		List<String[]> seed = StubServer.seed("hospitals");
		for (String[] h : seed)
			if (h[0].equals("hospital") && h[1].equals(req.p2("area"))) {
				int doctors = 0;
				for (String[] d : seed)
					if (d[0].equals("doctor") && d[1].equals(h[2]))
						doctors++;
				all.add(StubServer.map("name", h[4], "code", h[3], "id", Integer.valueOf(h[2]), "doctors", doctors));
			}
		return Reply.ok("count", all.size(), "list", StubServer.page(all, Integer.parseInt(req.p2("o")), Integer.parseInt(req.p2("r"))));
	}

	private Reply doctors(Req req) {
		String hospital = "";
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (String[] d : StubServer.seed("hospitals")) {
			if (d[0].equals("hospital") && d[2].equals(req.p("id")))
				hospital = d[4];
			if (d[0].equals("doctor") && d[1].equals(req.p("id")))
				all.add(StubServer.map("name", d[3], "path", "http://www.hospitalmap.example/zs120/doctor.php?id=" + d[2],
						"hospital", hospital, "dept", d[4], "goodat", d[5], "cid", Integer.valueOf(d[2]), "ctype", 2));
		}
		return Reply.ok("count", all.size(), "list", StubServer.page(all, Integer.parseInt(req.p("o")), Integer.parseInt(req.p("r"))));
	}

	/** Logged in to the group in the account's present session. */
	private static boolean online(Group g, State.Account a) {
		return !a.sid.isEmpty() && a.sid.equals(g.online.get(a.id));
	}

	private int online(Group g) {
		int n = 0;
		for (String id : g.members)
			n += online(g, state.byId(id)) ? 1 : 0;
		return n;
	}

	private List<String> usedBy(State.Account a) {
		return used.computeIfAbsent(a.id, k -> new ArrayList<String>());
	}

	private static String lastTime(Group g) {
		return g == null || g.notices.isEmpty() ? "" : g.notices.get(0)[2];
	}

	/** Text the app wraps as "<![cdata[...]]>" inside an element (escaped, so it arrives as text). */
	private static String cdata(String s) {
		return s.replace("<![cdata[", "").replace("]]>", "");
	}

	private static int num(Element body, String name) {
		String s = StubServer.text(body, name);
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	/**
	 * Every tile request gets this same plain 256 by 256 PNG, whatever tile it asks for, unlike a
	 * real map tile server, which returns the map image of the requested tile.
	 */
	private static synchronized byte[] tile() {
		if (tile == null)
			tile = StubServer.png(256, 256, 0xE8E4D8);
		return tile;
	}
}
