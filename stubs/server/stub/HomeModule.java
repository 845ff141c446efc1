package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in server, part 3: complaints and suggestions (SendSuggestionRequest), kept as they arrive. */
public class HomeModule implements StubServer.Module {
	/** A received suggestion: the sender's id and name as the app sent them, and the text. */
	public static class Suggestion {
		public String userId, userName, text;
	}

	/** Every suggestion received in this JVM, oldest first. */
	public static final List<Suggestion> suggestions = Collections.synchronizedList(new ArrayList<Suggestion>());

	private final State state;

	HomeModule(State state) {
		this.state = state;
	}

	public Reply handle(Req req) throws Exception {
		if (req.host.equals("www.suggest-service.example") && req.is("action", "suggest")) {
			// SendSuggestionRequest encodes each value twice (putParameter, then formValue).
			Suggestion s = new Suggestion();
			s.userId = req.p2("userid");
			s.userName = req.p2("username");
			s.text = req.p2("content");
			suggestions.add(s);
			return Reply.ok();
		}
		return null;
	}
}
