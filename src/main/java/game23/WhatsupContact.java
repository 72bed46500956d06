/*
 * Holds one chat contact's dialogue state and plays its sender messages into WhatsupApp on a timed
 * schedule. The constructor restores the tree and the read count from ScriptState, and pack writes
 * both back under the tree's namespace. update must be called repeatedly, since it compares render
 * time against three scheduled timestamps: typing indicator, next message and refresh. reply
 * records the user's choice of answer, and refresh replays the stored history before resuming
 * update.
 */
package game23;

import game23.model.DialogueTreeModel;
import game23.model.WhatsupModel;

public class WhatsupContact {
	static final String TAG = WhatsupContact.class.getSimpleName();
	
	public static final String ORIGIN_USER = "user";
	public static final String ORIGIN_SENDER = "sender";
	public static final String TIME_AUTO = "auto";
	public static final String PHOTOROLL_PREFIX = "photoroll://";
	/**
	 * Render-time delay before the available user replies are refreshed again.
	 */
	public static float tRefreshInterval = 5;
	
	public final String name;
	public final String profilePicFilename;
	public final DialogueTree tree;
	
	/**
	 * Index into the current node's senderMessages; -1 means the node has not started delivering.
	 */
	private int currentMessage = -1;
	/**
	 * Float.MAX_VALUE means no typing indicator is pending; -1 on the two timers below means due
	 * at once.
	 */
	private float tTypingScheduled = Float.MAX_VALUE;
	private float tNextMessageScheduled = -1;
	private float tNextRefreshScheduled = -1;
	public int readMessages = 0;
	
	public WhatsupContact(final WhatsupModel.ContactModel model, final ScriptState state) {
		this(model.name, model.profile_pic_path, new JsonSource<DialogueTreeModel>(model.dialogue_tree_path, DialogueTreeModel.class), state);
	}
	
	public WhatsupContact(final String name, final String profilePic, final JsonSource<DialogueTreeModel> source, final ScriptState state) {
		this.name = name;
		this.profilePicFilename = profilePic;
		this.tree = new DialogueTree(source);
		
		this.tree.unpack(state);
		// Falls back to 0 when no count was saved.
		this.readMessages = state.get(this.tree.namespace + ".readMessages", 0);
	}
	
	public void pack(final ScriptState state) {
		tree.pack(state);
		state.set(tree.namespace + ".readMessages", readMessages);
	}
	
	public boolean reply(final WhatsupApp app, final String reply) {
		// Returns -1 when the text is not one of the offered replies, and then nothing changes.
		final int index = tree.makeCurrent(reply);
		if(index == -1) return false;
		final DialogueTree.UserMessage message = tree.current.userMessages[index];

		// Ignored user nodes still advance the tree, but they are neither shown nor added to the
		// history.
		if(!tree.current.isUserIgnored) {
			final String time = app.getCurrentTimeText();
			final String date = app.getCurrentDateText();
			app.addMessage(this, ORIGIN_USER, message.message, time, date, null, 0);
			tree.addPastUserMessage(tree.current, message, time, date);
		}
		
		return true;
	}
	
	public void refresh(final WhatsupApp app) {
		// Clears the pending timers before the replay; the closing update call then resumes any
		// dialogue in progress.
		tTypingScheduled = Float.MAX_VALUE;
		tNextRefreshScheduled = -1;
		app.clearContact(this);
		for(final DialogueTree.PastMessage pm : tree.pastMessages) {
			if(pm.isUserMessage) {
				app.addMessage(this, ORIGIN_USER, pm.getUserMessage(tree).message, pm.timeText, pm.dateText, null, 0);				
			} else {
				final DialogueTree.SenderMessage m = pm.getSenderMessage(tree);
				app.addMessage(this, m.origin, m.message, pm.timeText, pm.dateText, m.trigger, m.tTriggerTime);
			}
		}
		update(app);
	}
	
	public void resetScheduledRefresh() {
		tNextRefreshScheduled = -1;
	}
	
	public void update(final WhatsupApp app) {
		// Repeats while refreshCurrent yields a new node, so several nodes can play in one call
		// when none of them delays.
		do {
			if(tree.current != null) {
				while(true) {
					
					if(app.getRenderTime() >= tTypingScheduled) {
						app.informTyping(this, tree.current.senderMessages[currentMessage].origin);
						tTypingScheduled = Float.MAX_VALUE;
					}
					
					// Nothing is due yet, so it returns and keeps its state for the next call.
					if(app.getRenderTime() < tNextMessageScheduled) return;
					
					// On the first pass, -1 only schedules message 0 and delivers nothing.
					if(currentMessage != -1) {
						final DialogueTree.SenderMessage m = tree.current.senderMessages[currentMessage];
						
						if(m.message != null && !m.message.isEmpty()) {
							final String time = m.timeText.contentEquals(TIME_AUTO) ? app.getCurrentTimeText() : m.timeText;
							final String date = m.dateText.contentEquals(TIME_AUTO) ? app.getCurrentDateText() : m.dateText;
							tree.addPastSenderMessage(tree.current, m, time, date);
							app.addMessage(this, m.origin, m.message, time, date, m.trigger, m.tTriggerTime);
						}
					}

					currentMessage ++;
					// After the last message, the node finishes and the timers reset, so
					// refreshCurrent runs immediately.
					if(currentMessage >= tree.current.senderMessages.length) {
						tree.finishCurrent();
						currentMessage = -1;
						tNextMessageScheduled = -1;
						tNextRefreshScheduled = -1;
						tTypingScheduled = Float.MAX_VALUE;
						break;	
					}
					final DialogueTree.SenderMessage m = tree.current.senderMessages[currentMessage];
					// At render time 10 with idle 2 and typing 3, typing shows at 12 and the
					// message arrives at 15; with typing 0, no indicator appears and the message
					// arrives at 12.
					if(m.tTypingTime > 0) tTypingScheduled = app.getRenderTime() + m.tIdleTime;
					tNextMessageScheduled = app.getRenderTime() + m.tIdleTime + m.tTypingTime;
				}
			} else if(app.getRenderTime() < tNextRefreshScheduled) return;
			
			tree.refreshCurrent();
			// When user replies are offered, it publishes them, schedules the next refresh and
			// stops.
			if(!tree.availableUserMessages.isEmpty()) {
				tNextRefreshScheduled = app.getRenderTime() + tRefreshInterval;
				app.refreshAvailableUserMessages(this);
				return;
			}
		} while(tree.current != null);
		tNextRefreshScheduled = app.getRenderTime() + tRefreshInterval;
		app.refreshAvailableUserMessages(this);
	}
	
	public WhatsupContact reload(final ScriptState state) {
		// Builds a fresh contact from the same source that re-reads the state, with all timers
		// reset.
		return new WhatsupContact(name,  profilePicFilename, tree.source, state);
	}
}
