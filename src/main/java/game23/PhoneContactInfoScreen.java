package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBPhoneContactInfoScreen;
import game23.model.ContactModel;

import sengine.graphics2d.Sprite;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.OnPressed;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * One contact: a header with avatar and name, then a row per attribute. A row whose action is
 * "call" shows the call icon and dials its value; any other non-empty action is script run when
 * the row is tapped; a row without an action takes no taps. A press anywhere hands the context
 * name set by Triggers to the IRIS long press.
 */
public class PhoneContactInfoScreen extends Menu<Grid> implements OnClick<Grid>, OnPressed<Grid> {

    /**
     * Compared with equals against each attribute's action; a call row dials its value instead of
     * running it as script.
     */
    public static final String ACTION_CALL = "call";

    private final PhoneApp app;
    private final Builder<Object> interfaceSource;

    private UIElement.Group headerGroup;
    private StaticSprite avatarView;
    private TextBox nameView;

    private PatchedTextBox attributeRow;
    private TextBox attributeTitleView;
    private StaticSprite actionIcon;
    private float yInterval;
    private Sprite callIcon;

    private UIElement<?> window;
    private ScrollableSurface surface;
    private StatusBar status;
    private AppBar appbar;

    private ContactModel contact;
    private String contextName;
    /** Vertical position of the next row in surface units; it starts at the top and decreases. */
    private float surfaceY;
    /** Row buttons in attribute order, so a click can be matched to its attribute. */
    private final Array<PatchedTextBox> rows = new Array<>(PatchedTextBox.class);

    public void setHeaderGroup(UIElement.Group header, StaticSprite avatarView, TextBox nameView) {
        this.headerGroup = header;
        this.avatarView = avatarView;
        this.nameView = nameView;
    }

    public void setRowGroup(PatchedTextBox attributeRow, TextBox attributeTitleView, StaticSprite actionIcon, float yInterval, Sprite callIcon) {
        this.attributeRow = attributeRow;
        this.attributeTitleView = attributeTitleView;
        this.actionIcon = actionIcon;
        this.yInterval = yInterval;
        this.callIcon = callIcon;
    }

    public void setWindow(UIElement.Group window, ScrollableSurface surface, StatusBar status, AppBar appbar) {
        // Only one window may hang off the viewport; the previous one is detached before the new
        // one is attached.
        if (this.window != null) this.window.detach();
        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.status = status;
        this.appbar = appbar;

        // A rebuilt window holds no rows, so the current contact is laid out again, or the surface
        // is only reset if none was shown yet.
        if (contact != null) show(contact);
        else clear();
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public void clear() {
        surface.detachChilds();
        rows.clear();
        // Rows are laid out from half the surface length down, less the top padding; for length 2
        // and padding 0.1 the first row is placed at 0.9.
        surfaceY = surface.getLength() / 2 - surface.paddingTop();
    }

    /**
     * Lays out the contact and runs its trigger, if any.
     */
    public void show(ContactModel contact) {
        clear();
        this.contact = contact;

        // The header is reused, not instantiated; clear() detached it with the rows.
        headerGroup.viewport(surface).attach();
        // anchorWindowY is a fraction of the surface length, so surfaceY is divided by it.
        headerGroup.metrics.anchorWindowY = surfaceY / surface.getLength();
        surfaceY -= headerGroup.getLength() * headerGroup.metrics.scaleY;
        avatarView.visual(Sprite.load(contact.profile_pic_path));
        nameView.text().text(contact.name);

        if (contact.attributes != null) {
            for (ContactModel.ContactAttributeModel attribute : contact.attributes) {
                PatchedTextBox row = attributeRow.instantiate().text(attribute.value).refresh();
                row.find(attributeTitleView).text().text(attribute.attribute);
                row.find(actionIcon).visual(ACTION_CALL.equals(attribute.action) ? callIcon : null);
                // The template is disabled; only a row with an action takes taps.
                if (attribute.action != null && !attribute.action.isEmpty()) row.enable();
                row.metrics.anchorWindowY = surfaceY / surface.getLength();
                row.viewport(surface).attach();
                // A row advances by its scaled length plus yInterval, so rows are spaced by that
                // gap and the header is not.
                surfaceY -= row.getLength() * row.metrics.scaleY + yInterval;
                // rows stays parallel to contact.attributes, which onClick relies on to look up
                // the tapped attribute by index.
                rows.add(row);
            }
        }
        surface.move(0, -1000);

        // The trigger runs after layout, under the contact's name; a null or empty trigger does
        // nothing.
        if (contact.trigger != null && !contact.trigger.isEmpty())
            Globals.grid.eval(contact.name, contact.trigger);
    }

    public PhoneContactInfoScreen(PhoneApp app) {
        this.app = app;
        interfaceSource = new Builder<>(GBPhoneContactInfoScreen.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    @Override
    public void onPressed(Grid grid, UIElement<?> view, float x, float y) {
        // Passes on whatever name was set last, null included.
        grid.screen.setContextName(contextName);
    }

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        if (view == appbar.backButton()) {
            grid.homescreen.transitionBack(this, grid);
            return;
        }

        // Rows are matched by identity; a view that is neither the back button nor a row is
        // ignored.
        for (int c = 0; c < rows.size; c++) {
            if (rows.items[c] != view) continue;
            ContactModel.ContactAttributeModel attribute = contact.attributes[c];
            if (ACTION_CALL.equals(attribute.action)) app.callScreen.dial(attribute.value);
            else grid.eval(contact.name, attribute.action);
            return;
        }
    }
}
