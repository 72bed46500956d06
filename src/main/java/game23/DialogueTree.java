/*
 * Runs a scripted chat loaded from a JSON model, with a BeanShell interpreter holding boolean tag
 * variables. unpack() must come first: it resets the interpreter, runs imports, initialization and
 * condition macros, sets every tag false and tags.main true, then restores the history and saved
 * values. refreshCurrent() filters conversations by tags and conditions; one with no user lines
 * becomes current at once, otherwise makeCurrent() picks one from the player's typed line, and
 * finishCurrent() applies its tag changes and trigger. History is kept as index pairs into the
 * conversation array, and pack() writes the interpreter's values back.
 */
package game23;

import bsh.Interpreter;

import com.badlogic.gdx.utils.Array;

import game23.model.DialogueTreeModel;

import java.util.ArrayList;
import java.util.Arrays;

import sengine.File;
import sengine.Sys;
import sengine.mass.MassSerializable;

public class DialogueTree
{
	static final String TAG = "DialogueTree";
	
	/**
	 * Hidden messages still match when typed in makeCurrent; they are only offered to the keyboard
	 * as hidden autocompletes.
	 */
	public static class UserMessage
	{
		public final String message;
		public final boolean isHidden;
		
		public UserMessage(DialogueTreeModel.UserMessageModel m)
		{
			this.message = m.message;
			this.isHidden = m.is_hidden;
		}
	}
	
	public static class SenderMessage
	{
		public final String message;
		public final String origin;
		public final String dateText;
		public final String timeText;
		public final float tIdleTime;
		public final float tTypingTime;
		public final String trigger;
		public final float tTriggerTime;
		
		public SenderMessage(DialogueTreeModel.SenderMessageModel m)
		{
			this.message = m.message;
			this.origin = m.origin;
			this.dateText = m.date_text;
			this.timeText = m.time_text;
			this.tIdleTime = m.idle_time;
			this.tTypingTime = m.typing_time;
			this.trigger = m.trigger;
			this.tTriggerTime = m.trigger_time;
		}
	}
	
	public static class Conversation
	{
		public final String[] tags;
		public final String condition;
		public final UserMessage[] userMessages;
		public final boolean isUserIgnored;
		public final SenderMessage[] senderMessages;
		public final String[] tagsToUnlock;
		public final String[] tagsToLock;
		public final String trigger;
		
		/**
		 * Compares against the raw tag strings, case-sensitively, so an entry "!x" matches only
		 * "!x", not "x".
		 */
		public boolean requiresTag(String tag)
		{
			for(int c = 0; c < tags.length; c++)
			{
				if(tags[c].equals(tag))
					return true;
			}
			return false;
		}
		
		/**
		 * A null tag string or message array throws here; the tree constructor logs that and drops
		 * the conversation.
		 */
		public Conversation(DialogueTreeModel.ConversationModel m)
		{
			this.tags = splitCSV(m.tags);
			this.condition = m.condition;
			this.userMessages = new UserMessage[m.user_messages.length];
			for(int c = 0; c < userMessages.length; c++)
				this.userMessages[c] = new UserMessage(m.user_messages[c]);
			this.isUserIgnored = m.is_user_ignored;
			this.senderMessages = new SenderMessage[m.sender_messages.length];
			for(int c = 0; c < senderMessages.length; c++)
				this.senderMessages[c] = new SenderMessage(m.sender_messages[c]);
			this.tagsToUnlock = splitCSV(m.tags_to_unlock);
			this.tagsToLock = splitCSV(m.tags_to_lock);
			this.trigger = m.trigger;
		}
	}
	
	/**
	 * History entry stored as a conversation index and a message index, serialized through mass()
	 * in constructor order; the indices are resolved against the current conversations array, so
	 * they keep their meaning only while that array keeps its order.
	 */
	public static class PastMessage implements MassSerializable
	{
		public final int conversation;
		public final int message;
		public final boolean isUserMessage;
		public final String timeText;
		public final String dateText;
		
		@MassConstructor
		public PastMessage(int conversation, int message, boolean isUserMessage, String timeText, String dateText)
		{ this.conversation = conversation; this.message = message; this.isUserMessage = isUserMessage; this.timeText = timeText; this.dateText = dateText; }

		@Override
		public Object[] mass()
		{ return new Object[] { this.conversation, this.message, this.isUserMessage, this.timeText, this.dateText }; }

		public UserMessage getUserMessage(DialogueTree tree)
		{
			if(!isUserMessage) throw new IllegalStateException("Cannot get user message from past sender message");
			// An index beyond the arrays is logged and gives null; a negative index is not caught
			// by this test.
			if(tree.conversations.length <= conversation || tree.conversations[conversation].userMessages.length <= message)
			{
				Sys.error(TAG, "Unable to find past user message "+conversation+" "+message);
				return null;
			}
			return tree.conversations[conversation].userMessages[message];
		}
		
		public SenderMessage getSenderMessage(DialogueTree tree)
		{
			if(isUserMessage) throw new IllegalStateException("Cannot get sender message from past user message");
			if(tree.conversations.length <= conversation || tree.conversations[conversation].senderMessages.length <= message)
			{
				Sys.error(TAG, "Unable to find past sender message "+conversation+" "+message);
				return null;
			}
			return tree.conversations[conversation].senderMessages[message];
		}
	}
	
	/**
	 * Example: " a , b,c " is trimmed to "a , b,c" and split into "a", "b", "c"; an empty or blank
	 * string gives an empty array instead of one empty entry, "a,,b" keeps an empty middle entry
	 * that later loops skip, and null throws.
	 */
	private static String[] splitCSV(String csv)
	{
		String[] tags = csv.trim().split("\\s*,\\s*");
		if(tags.length == 1 && tags[0].isEmpty()) tags = new String[0];
		return tags;
	}
	
	public final JsonSource<DialogueTreeModel> source;
	public final Interpreter interpreter;
	public final String namespace;
	private final String initialization;
	/**
	 * One method definition per model macro, evaluated in unpack() so conditions can call them.
	 */
	private final String[] conditionMacros;
	/**
	 * Only conversations that parsed without error, in model order; PastMessage indices point into
	 * this array.
	 */
	private final Conversation[] conversations;
	/**
	 * Null until unpack() loads or creates it.
	 */
	public ArrayList<PastMessage> pastMessages;
	public Conversation current = null;
	public final ArrayList<Conversation> available = new ArrayList<Conversation>();
	public final ArrayList<UserMessage> availableUserMessages = new ArrayList<UserMessage>();
	
	/**
	 * Needs unpack() first; with no history it returns the empty string.
	 */
	public String getLastDate()
	{
		int size = pastMessages.size();
		if(size == 0) return "";
		return pastMessages.get(size-1).dateText;
	}
	
	public void addPastUserMessage(Conversation conversation, UserMessage msg, String timeText, String dateText)
	{
		// indexOf relies on equals, which these classes do not override, so it matches by
		// identity; an object not taken from this tree is recorded as -1.
		PastMessage pastMsg = new PastMessage(
				Arrays.asList(conversations).indexOf(conversation),
				Arrays.asList(conversation.userMessages).indexOf(msg),
				true,
				timeText, dateText);
		pastMessages.add(pastMsg);
	}
	
	public void addPastSenderMessage(Conversation conversation, SenderMessage msg, String timeText, String dateText)
	{
		PastMessage pastMsg = new PastMessage(
				Arrays.asList(conversations).indexOf(conversation),
				Arrays.asList(conversation.senderMessages).indexOf(msg),
				false,
				timeText, dateText);
		pastMessages.add(pastMsg);
	}
	
	public int makeCurrent(String typedMessage)
	{
		typedMessage = typedMessage.trim();
		for(Conversation conversation : available)
		{
			for(int c = 0; c < conversation.userMessages.length; c++)
			{
				UserMessage msg = conversation.userMessages[c];
				if(msg.message.compareToIgnoreCase(typedMessage) == 0)
				{
					current = conversation;
					available.clear();
					availableUserMessages.clear();
					return c;
				}
			}
		}
		return -1;
	}
	
	public void finishCurrent()
	{
		// Locks are applied before unlocks, so a tag in both lists ends true, and the trigger runs
		// last so its code sees the new tag values. A name without a dot maps to "tags.<name>", a
		// dotted name is used as it is, and each failure is logged and skipped. current must be
		// non-null.
		for(String tag : current.tagsToLock)
		{
			try { interpreter.set(tag.contains(".") ? tag : ("tags."+tag), false); }
			catch(Throwable e)
			{ Sys.error(TAG, "Unable to lock tag '"+tag+"' for current conversation "+Arrays.asList(conversations).indexOf(current), e); }
		}
		for(String tag : current.tagsToUnlock)
		{
			try { interpreter.set(tag.contains(".") ? tag : ("tags."+tag), true); }
			catch(Throwable e)
			{ Sys.error(TAG, "Unable to unlock tag '"+tag+"' for current conversation "+Arrays.asList(conversations).indexOf(current), e); }
		}
		try { interpreter.eval(current.trigger); }
		catch(Throwable e)
		{ Sys.error(TAG, "Unable to perform trigger for current conversation "+Arrays.asList(conversations).indexOf(current), e); }
		current = null;
	}
	
	/**
	 * Rebuilds the choices from scratch: a conversation is available only if every tag passes and
	 * then its condition, if any, evaluates to true.
	 */
	public void refreshCurrent()
	{
		current = null;
		available.clear();
		availableUserMessages.clear();
		for(int c = 0; c < conversations.length; c++)
		{
			Conversation conversation = conversations[c];
			boolean tagsUnlocked = true;
			for(String tag : conversation.tags)
			{
				if(tag == null || tag.isEmpty()) continue;
				try
				{
					// A leading '!' inverts the test, so "!met" requires tags.met to be false. A
					// missing or non-Boolean value throws inside the try and counts as locked
					// without being logged.
					boolean isNot = tag.charAt(0) == '!';
					if(isNot) tag = tag.substring(1);
					Boolean value = (Boolean)interpreter.get(tag.contains(".") ? tag : ("tags."+tag));
					if(isNot ? value : !value)
					{
						tagsUnlocked = false;
						break;
					}
				}
				catch(Throwable e)
				{
					tagsUnlocked = false;
					break;
				}
			}
			if(!tagsUnlocked) continue;
			// The condition must evaluate to a Boolean; false skips the conversation, and an error
			// is logged and also skips it.
			if(conversation.condition != null && !conversation.condition.isEmpty())
			{
				try
				{
					Boolean allowed = (Boolean)interpreter.eval(conversation.condition);
					if(!allowed.booleanValue()) continue;
				}
				catch(Throwable e)
				{
					Sys.error(TAG, "Unable to check condition '"+conversation.condition+"' for conversation "+c, e); continue;
				}
			}
			available.add(conversation);
		}
		if(available.isEmpty()) return;
		// Goes in array order; the first available conversation without user lines becomes current
		// at once and all choices are dropped, including user lines gathered before it.
		for(Conversation conversation : available)
		{
			if(conversation.userMessages.length == 0)
			{
				current = conversation;
				available.clear();
				availableUserMessages.clear();
				break;
			}
			availableUserMessages.addAll(Arrays.asList(conversation.userMessages));
		}
	}
	
	public boolean isUserMessagesAvailable()
	{
		return availableUserMessages.size() > 0;
	}
	
	/**
	 * Visible and hidden lines go to separate autocomplete lists; with no choices the keyboard's
	 * autocompletion is reset.
	 */
	public void refreshAvailableUserMessages(Keyboard keyboard)
	{
		if(!availableUserMessages.isEmpty())
		{
			ArrayList<String> autoCompletes = new ArrayList<String>();
			ArrayList<String> hiddenAutoCompletes = new ArrayList<String>();
			for(int c = 0; c < availableUserMessages.size(); c++)
			{
				UserMessage msg = availableUserMessages.get(c);
				if(!msg.isHidden) autoCompletes.add(msg.message);
				else hiddenAutoCompletes.add(msg.message);
			}
			keyboard.resetAutoComplete(autoCompletes, hiddenAutoCompletes);
		}
		else keyboard.resetAutoComplete();
	}
	
	/**
	 * Parsing happens here; a conversation that fails is logged and left out, and the rest keep
	 * their order.
	 */
	public DialogueTree(String filename) { this(new JsonSource<DialogueTreeModel>(filename, DialogueTreeModel.class)); }
	public DialogueTree(JsonSource<DialogueTreeModel> source)
	{
		this.source = source;
		DialogueTreeModel model = source.load();
		this.namespace = model.namespace;
		this.interpreter = File.interpreter();
		this.initialization = model.initialization;
		this.conditionMacros = new String[model.condition_macros.length];
		for(int c = 0; c < conditionMacros.length; c++)
		{ conditionMacros[c] = String.format("boolean %s() { return %s; }\n", model.condition_macros[c].name, model.condition_macros[c].condition); }
		Array<Conversation> conversations = new Array<Conversation>(Conversation.class);
		for(int c = 0; c < model.conversations.length; c++)
		{
			DialogueTreeModel.ConversationModel conversationModel = model.conversations[c];
			try
			{
				Conversation conversation = new Conversation(conversationModel);
				conversations.add(conversation);
			}
			catch(Throwable e) { Sys.error(TAG, "Failed to parse conversation "+c, e); }
		}
		this.conversations = conversations.toArray();
	}
	
	public void command(String command)
	{
		// Evaluates one line in the dialogue's interpreter and logs the result or the error; it
		// never throws.
		try { Object result = interpreter.eval(command); Sys.info(TAG, "Command result: "+result); }
		catch(Throwable e) { Sys.error(TAG, "Unable to eval command: "+command, e); }
	}
	
	public void unpack(ScriptState state)
	{
		// Clearing first keeps variables from an earlier unpack() out of this one; steps that fail
		// are logged and the rest still run.
		interpreter.getNameSpace().clear();
		try
		{
			interpreter.eval(
			    "import sengine.*; " +
				"import sengine.graphics2d.*; " +
				"import sengine.audio.*; " +
				"import sengine.ui.*; " +
				"import sengine.animation.*; " +
			    "import sengine.calc.*; " +
			    "import sengine.utils.*; " +
			    "import game23.*; " +
			    "import game23.model.*; " +
			    "import game23.renderer.*; " +
			    "import game23.glitch.*;");
			interpreter.set("namespace", namespace);
			interpreter.eval(initialization);
		}
		catch(Throwable e) { Sys.error(TAG, "Error in initialization", e); }
		for(int c = 0; c < conditionMacros.length; c++)
		{ try { interpreter.eval(conditionMacros[c]); } catch(Throwable e) { Sys.error(TAG, "Error in condition_macros["+c+"]", e); } }
		for(int c = 0; c < conversations.length; c++)
		{
			Conversation conversation = conversations[c];
			for(int i = 0; i < conversation.tags.length; i++)
			{
				String tag = conversation.tags[i];
				if(tag.isEmpty()) continue;
				if(tag.charAt(0) == '!') tag = tag.substring(1);
				// The '!' is stripped, so "x" and "!x" both set tags.x to false.
				try { interpreter.set(tag.contains(".") ? tag : ("tags."+tag), false); }
				catch(Throwable e)
				{ Sys.error(TAG, "Unable to initialize tag '"+tag+"' for current conversation "+c, e); }
			}
		}
		// tags.main is the only tag that starts true.
		try { interpreter.set("tags.main", true); }
		catch(Throwable e) { Sys.error(TAG, "Unable to initialize main tag", e); }
		// History is kept in the state under "<namespace>.pastMessages" and is created and stored
		// there when absent.
		pastMessages = state.get(namespace+".pastMessages", (ArrayList<PastMessage>)null);
		if(pastMessages == null)
		{
			pastMessages = new ArrayList<PastMessage>();
			state.set(namespace+".pastMessages", pastMessages);
		}
		// Runs last, so whatever it writes replaces the defaults set above.
		state.unpack(interpreter, namespace+".", false);
	}
	
	public void pack(ScriptState state)
	{
		state.pack(interpreter, namespace+".", "namespace");
	}
}
