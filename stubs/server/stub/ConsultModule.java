package stub;

import stub.StubServer.Reply;
import stub.StubServer.Req;

/** Part 4: filled in with that part's requests. */
class ConsultModule implements StubServer.Module {
	private final State state;

	ConsultModule(State state) {
		this.state = state;
	}

	public Reply handle(Req req) throws Exception {
		return null;
	}
}
