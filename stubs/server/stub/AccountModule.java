package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/** Stand-in server: department lists, accounts (register, log in, guest, log out, XML session), own location, group invitations, unread counts, pictures. */
class AccountModule implements StubServer.Module {
	private final State state;

	AccountModule(State state) {
		this.state = state;
	}

	public Reply handle(Req req) throws Exception {
		if (req.method.equals("GET") && state.images.containsKey("http://" + req.host + req.path))
			return Reply.png(state.images.get("http://" + req.host + req.path));
		if ("8002001".equals(req.reqId)) {
			State.Account a = state.byName(StubServer.text(StubServer.child(req.xml, "user"), "tsname"));
			if (a == null)
				return Reply.xmlFail("用户不存在");
			return Reply.xml(state.newSid(a), StubServer.tag("accessPoint", "stand-in"));
		}
		if ("8002002".equals(req.reqId)) {
			State.Account a = state.bySid(req.sid);
			if (a != null)
				a.sid = "";
			return Reply.xml("", "");
		}
		if ("3200011".equals(req.reqId)) {
			State.Account a = state.bySid(req.sid);
			if (a == null)
				return Reply.xmlFail("未登录");
			Element loc = StubServer.child(req.xml, "updateLoc");
			synchronized (state) {
				a.lon = Double.parseDouble(StubServer.text(loc, "lon"));
				a.lat = Double.parseDouble(StubServer.text(loc, "lat"));
				a.gid = Long.parseLong(StubServer.text(loc, "gid"));
				a.locTime = State.now();
			}
			return Reply.xml(a.sid, "");
		}
		if (req.is("mod", "mobile") && req.is("action", "dept"))
			return departments("ol");
		if (req.is("mod", "tel") && req.is("a", "class"))
			return departments("tel");
		if (req.is("mod", "reg")) {
			String name = req.p2("username");
			synchronized (state) {
				if (state.byName(name) != null)
					return Reply.fail("用户名已存在");
				return Reply.ok("userid", state.add(name, req.p2("userpass"), "1").id);
			}
		}
		if (req.is("mod", "logincheck")) {
			State.Account a = state.byName(req.p2("username"));
			if (a == null || !a.pass.equals(req.p2("userpass")))
				return Reply.fail("用户名或密码错误");
			return Reply.ok("userid", a.id, "usertype", a.type);
		}
		if (req.is("mod", "guest")) {
			State.Account a = state.add("", "", "0");
			a.name = "游客_" + a.id;
			return Reply.ok("guestid", a.id);
		}
		if (req.is("mod", "logout"))
			return Reply.ok();
		if (req.is("mod", "message") && req.is("a", "sendsys")) {
			State.Account from = state.byId(req.p("userid"));
			if (from == null || state.byId(req.p("toid")) == null)
				return Reply.fail("用户不存在");
			state.message(req.p("toid"), from, 5, req.p("msgc"), req.p("msgc"));
			return Reply.ok();
		}
		if (req.is("mod", "message") && req.is("a", "msg_count")) {
			int[] counts = new int[4];
			synchronized (state) {
				for (State.Message m : state.messages)
					if (m.to.equals(req.p("userid")) && !m.read && m.type >= 2 && m.type <= 5)
						counts[m.type - 2]++;
			}
			return Reply.ok("detail", List.of(counts[0], counts[1], counts[2], counts[3]));
		}
		return null;
	}

	private Reply departments(String kind) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String[] row : StubServer.seed("departments"))
			if (row[0].equals(kind))
				list.add(StubServer.map("classid", Integer.valueOf(row[1]), "name", row[2]));
		return Reply.ok("list", list);
	}
}
