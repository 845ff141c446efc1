package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** What the stand-in server keeps between requests: accounts, XML sessions, messages and pictures. */
public class State {

	public static class Account {
		public String id, name, pass, type, sid = "";
		/** Last uploaded location, its time and its grid cell (UpdateMyLocationRequest). */
		public double lon, lat;
		public String locTime = "";
		public long gid = -1;
	}

	/** A message to a user: type 2 new answer, 3 friend request, 4 friend message, 5 group invitation. */
	public static class Message {
		public int id, type;
		public String to, from, fromName, title, text, dtm, tid = "";
		public boolean read;
	}

	/** A message consultation (ConsultModule): the asker's question and the doctors' answers. */
	public static class Topic {
		public String tid, asker, title, content, dtm, pic = "";
		public final List<Answer> answers = new ArrayList<Answer>();
	}

	/** A doctor's answer to a topic: docid is the doctor's account id, isaccept "1" once accepted. */
	public static class Answer {
		public String pid, tid, docid, docname, docimg, content, dtm, isaccept = "0";
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final List<Message> messages = new ArrayList<Message>();
	/** Message consultations, oldest first; tid and pid count from 1. Lock the State to use them. */
	public final List<Topic> topics = new ArrayList<Topic>();
	/** Pictures served by GET, by their whole URL. */
	public final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
	private int nextId = 1001;

	State() {
		for (String[] row : StubServer.seed("accounts"))
			add(row[0], row[1], row[2]);
	}

	public synchronized Account add(String name, String pass, String type) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.name = name;
		a.pass = pass;
		a.type = type;
		accounts.put(a.id, a);
		return a;
	}

	public synchronized Account byId(String id) {
		return accounts.get(id);
	}

	public synchronized Account byName(String name) {
		for (Account a : accounts.values())
			if (a.name.equals(name))
				return a;
		return null;
	}

	/** The account an XML request's session id belongs to, or null. */
	public synchronized Account bySid(String sid) {
		for (Account a : accounts.values())
			if (!a.sid.isEmpty() && a.sid.equals(sid))
				return a;
		return null;
	}

	public synchronized String newSid(Account a) {
		a.sid = UUID.randomUUID().toString();
		return a.sid;
	}

	public synchronized Message message(String to, Account from, int type, String title, String text) {
		Message m = new Message();
		m.id = messages.size() + 1;
		m.to = to;
		m.from = from.id;
		m.fromName = from.name;
		m.type = type;
		m.title = title;
		m.text = text;
		m.dtm = now();
		messages.add(m);
		return m;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
