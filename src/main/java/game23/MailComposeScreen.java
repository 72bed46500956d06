/*
 * Screen for composing a new mail or a reply to a conversation. Its widgets come in through
 * setInputGroup and setWindow, which must both have run before show, refresh or clear touch them.
 * show fills the headers from the conversation, or blanks them for a new message. open slides the
 * screen in and schedules the keyboard. Clicks and keyboard callbacks all funnel through
 * activateInput, which picks the field the shared keyboard edits and scrolls the surface to match.
 * Send passes the typed text to conversation.reply; on success the screen slides back, otherwise
 * the keyboard reopens.
 */
package game23;

import game23.gb.GBMailComposeScreen;

import sengine.Entity;
import sengine.ui.InputField;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.ScrollableSurface;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class MailComposeScreen extends Menu<Grid> 
								implements OnClick<Grid>, Keyboard.KeyboardInput {
	// Interface
	private final MailApp app;
	private final Builder<Object> interfaceSource;
	private UIElement.Group inputGroup;

	private UIElement.Group headerFromGroup; 
	private InputField headerFromView;
	private UIElement.Group headerToGroup; 
	private InputField headerToView;
	private UIElement.Group headerSubjectGroup; 
	private InputField headerSubjectView;

	private UIElement<?> window;
	private ScrollableSurface surface;
	private StatusBar status;
	private AppBar appbar;
		private InputField messageInput;
	private float tKeyboardDelay = 0.5f;
	private UIElement sendButton;
	/**
	 * Float.MAX_VALUE means no activation is pending; open sets it to tKeyboardDelay and
	 * activateInput resets it, so render triggers the message input at most once per open.
	 */
	private float tKeyboardScheduled = Float.MAX_VALUE;

	// State
	private Entity<?> fromScreen = null; // Incoming screen
	/**
	 * Next vertical position on the surface where content is anchored. clear resets it to half the
	 * surface length minus top padding, and refresh then subtracts the input group's height.
	 */
	private float surfaceY;
	private InputField activeInput = null; // Currently selected input
	public MailConversation conversation = null; // Conversation to reply to

	
	//
	// Interface
	//
	public void show(MailConversation conversation) {
		this.conversation = conversation; // Stores conversation, null means composing a new message
		headerFromView.autoLengthText(app.selfName);
		if (conversation != null) {
			headerToView.autoLengthText(conversation.name);
			headerSubjectView.text(conversation.subject);

			// Refresh available messages for this conversation
			conversation.tree.refreshAvailableUserMessages(Globals.grid.keyboard);
		}
		else {
			headerToView.text(null); // Enter address
			headerSubjectView.text(null); // Enter subject
		}
		messageInput.text(null); // Leave message empty

		refresh();
	}

	public void open(Entity<?> transitionFrom, Entity<?> target) {
		fromScreen = transitionFrom;
		
		// Animate transition
		ScreenTransition transition = ScreenTransitionFactory.createSwipeLeft(transitionFrom, this, target);
		transition.attach(target);

		// Activate main input after animation (keyboard scheduling)
		tKeyboardScheduled = tKeyboardDelay;
	}

	


	public void setInputGroup(UIElement.Group inputGroup,
							UIElement.Group headerFromGroup,
							InputField headerFromView,
							UIElement.Group headerToGroup,
							InputField headerToView,
							UIElement.Group headerSubjectGroup,
							InputField headerSubjectView,
							InputField messageInput) {
		this.inputGroup = inputGroup;
		this.headerFromGroup = headerFromGroup;
		this.headerFromView = headerFromView;
		this.headerToGroup = headerToGroup;
		this.headerToView = headerToView;
		this.headerSubjectGroup = headerSubjectGroup;
		this.headerSubjectView = headerSubjectView;
		this.messageInput = messageInput;
	}

	public void setWindow(UIElement<?> window,
							ScrollableSurface surface,
							StatusBar status,
							AppBar appbar,
							float tKeyboardDelay,
							UIElement sendButton) {
		// Detaches any previously supplied window first, so supplying the window again never
		// leaves two attached.
		if (this.window != null) this.window.detach();
		this.window = window.viewport(viewport).attach();
		this.surface = surface;
		this.status = status;
		this.appbar = appbar;
		this.tKeyboardDelay = tKeyboardDelay;
		this.sendButton = sendButton;
		
		refresh();
	}

	//
	// Logic
	//
	public void refresh() {
		clear();

		// The anchor is surfaceY as a fraction of the surface length; for example, length 4 and
		// paddingTop 0.5 give surfaceY 1.5 and an anchor of 0.375.
		inputGroup.metrics.anchorWindowY = surfaceY / surface.getLength();
		inputGroup.viewport(surface).attach();
		inputGroup.autoLength();
		surfaceY -= inputGroup.getHeight();

		surface.move(0f, -1000f); // Top-align the input
	}

	public void clear() {
		// Reset scroll surface
		surfaceY = surface.getLength() / 2f - surface.paddingTop();
		surface.detachChilds();
	}



	//
	// Interface
	//
	public MailComposeScreen(MailApp app) {
		this.app = app;
		// The builder is made once here, started in recreate and stopped in release.
		interfaceSource = new Builder<Object>(GBMailComposeScreen.class, this);
		interfaceSource.build();
	}

	@Override
	protected void recreate(Grid v) {
		super.recreate(v);
		interfaceSource.start();
	}

	@Override
	protected void render(Grid v, float r, float t) {
		super.render(v, r, t);

		// Lazy activation of keyboard
		if (t > tKeyboardScheduled) activateInput(messageInput);
	}

	@Override
	protected void release(Grid v) {
		super.release(v);
		interfaceSource.stop();
		// Hides the shared keyboard at once when the screen is released.
		v.keyboard.hideNow();
	}

	private void activateInput(InputField inputField) {
		// Every field's cursor interval is pushed to Integer.MAX_VALUE, so afterwards only the
		// newly chosen field keeps the 0.5 interval.
		headerFromView.cursorInterval(Integer.MAX_VALUE);
		headerToView.cursorInterval(Integer.MAX_VALUE);
		headerSubjectView.cursorInterval(Integer.MAX_VALUE);
		messageInput.cursorInterval(Integer.MAX_VALUE);

		// Choosing the field that is already active, or passing null, deselects instead, so a
		// second click toggles the field off. The keyboard stays open until the next keyboardTyped
		// sees the null and hides it.
		if (activeInput != inputField && inputField != null) {
			activeInput = inputField;
			activeInput.cursorInterval(0.5f);
			// The keyboard is seeded with the field's current text and given "send" as its label.
			Globals.grid.keyboard.showKeyboard(viewport, false, true, false,
												this, activeInput.text(), "send");

			// Align keyboard with active input
			moveInputSurface();
		}
		else {
			activeInput = null;
		}
		tKeyboardScheduled = Float.MAX_VALUE;
	}

	private void moveInputSurface() {
		// The message body scrolls the surface one way and the header fields scroll it the other.
		if (activeInput == messageInput) {
			surface.move(0f, +1000f);
		}
		else {
			surface.move(0f, -1000f);
		}
	}

	@Override
	public void onClick(Grid v, UIElement<?> button) {
		if (button == appbar.backButton()) {
			// Animate transition
			ScreenTransition transition = ScreenTransitionFactory
												.createSwipeRight(this, fromScreen, v.screensGroup);
			transition.attach(v.screensGroup);
		}
		else if (button == headerToGroup && conversation == null) {
			// Only compose can set user
			activateInput(headerToView);
		}
		else if (button == headerSubjectGroup && conversation == null) {
			// Only compose can edit subject
			activateInput(headerSubjectView);
		}
		else if (button == surface) {
			// Touching the surface activates the input
			activateInput(messageInput);
		}
		else if (button == sendButton) {
			if (conversation == null) {
				// Sending new messages is not supported
			}
			else {
				// The reply text is taken from the keyboard's typed buffer rather than from
				// messageInput.
				if (conversation.reply(app, v.keyboard.typed())) {
					// Reply sent
					conversation.update(app);
					// Reuses the back-button branch to slide back to fromScreen.
					onClick(v, appbar.backButton());
				}
				else {
					// Reply not accepted, reopen keyboard
					v.keyboard.showKeyboard(viewport, false, false, false,
											this, v.keyboard.typed(), "send");
					v.keyboard.refreshAutoComplete();
					// Asks the keyboard to report its text again, so keyboardTyped brings the
					// active field back in line with the retained text.
					v.keyboard.requestTypedCallback();
				}
			}
		}
	}

	@Override
	public void keyboardTyped(String text, int matchOffset) {
		// Typing with no field selected hides the keyboard instead of writing into any field.
		if (activeInput == null) {
			Globals.grid.keyboard.hide();
			return;
		}
		activeInput.autoLengthText(text);

		// Align keyboard with active input
		moveInputSurface();
	}

	@Override
	public void keyboardClosed() {
		// Keyboard done
		activateInput(null);
	}

	@Override
	public void keyboardPressedConfirm() {
		// The confirm key behaves exactly like a click on the send button.
		onClick(Globals.grid, sendButton);
	}
}
