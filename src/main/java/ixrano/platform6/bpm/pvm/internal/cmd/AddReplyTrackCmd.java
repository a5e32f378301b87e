/*
 * Command holding a track id and a message; execute looks that track up in the database session
 * and throws a BpmException when it does not exist.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTrack;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

public class AddReplyTrackCmd extends AbstractCommand<HistoryTrack> {

	private static final long serialVersionUID = 1L;
	protected String trackId;
	protected String message;

	public AddReplyTrackCmd(final String trackId, final String message) {
		// A null id is rejected at construction, before the command ever reaches a session.
		if (trackId == null) {
			throw new BpmException("commentId is null");
		}
		this.trackId = trackId;
		this.message = message;
	}

	@Override
	public HistoryTrack execute(final Environment environment)
			throws Exception {
		// The DbSession comes from the environment the command runs in, not from a field.
		DbSession dbSession = environment.get(DbSession.class);

		TrackImpl parentComment = dbSession.get(TrackImpl.class,
				trackId);
		if (parentComment == null) {
			throw new BpmException("parent comment doesn't exist: "
					+ trackId);
		}
		return null;
	}
}
