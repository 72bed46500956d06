/*
 * Top bar of an app screen, built as a UI group. The constructor hands this bar, its sprite,
 * back-button path and fonts to a Builder over GBAppBar; the title() call right after build()
 * needs the text boxes that setWindow stores, so build() must have supplied them. The builder is
 * started and stopped together with this element's recreate and release, and a back key press is
 * routed to the back button.
 */
package game23;

import com.badlogic.gdx.Input;

import game23.gb.GBAppBar;

import sengine.Sys;
import sengine.Universe;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.ui.PatchedTextBox;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class AppBar extends UIElement.Group
{
	private final Builder<Object> interfaceSource;
	private UIElement<?> window;
	private TextBox titleView, mainTitleView, subTitleView;
	private PatchedTextBox backButton;
	
	public PatchedTextBox backButton() { return backButton; }
	public UIElement<?> window() { return window; }
	public TextBox titleView() { return titleView; }
	public TextBox mainTitleView() { return mainTitleView; }
	public TextBox subTitleView() { return subTitleView; }
	/**
	 * A non-empty subtitle switches to the two-line layout with main and sub titles and hides the
	 * single title; a null or empty subtitle shows only the single title view.
	 */
	public void title(String title, String subTitle)
	{
		if(subTitle != null && !subTitle.isEmpty())
		{
			titleView.detach();
			mainTitleView.text().text(title);
			mainTitleView.attach();
			subTitleView.text().text(subTitle);
			subTitleView.attach();
		}
		else
		{
			titleView.text().text(title);
			titleView.attach();
			mainTitleView.detach();
			subTitleView.detach();
		}
	}
	
	/**
	 * The previous window is detached before being replaced, and the new one is attached with this
	 * bar as its viewport; a null newWindow throws at that last step.
	 */
	public void setWindow(UIElement<?> newWindow, TextBox titleView, TextBox mainTitleView, TextBox subTitleView, PatchedTextBox backButton)
	{
		if(window != null) window.detach();
		window = newWindow;
		this.titleView = titleView;
		this.mainTitleView = mainTitleView;
		this.subTitleView = subTitleView;
		this.backButton = backButton;
		window.viewport(this).attach();
	}
	
	public AppBar(UIElement<?> viewport, Sprite appBarMat, String backButtonPath, String title, String subTitle)
	{
		this(viewport, appBarMat, backButtonPath, title, subTitle, null, null);
	}
	
	/**
	 * titleFont and buttonFont may be null, as the shorter constructor passes, and are handed to
	 * the builder as they are.
	 */
	public AppBar(UIElement<?> viewport, Sprite appBarMat, String backButtonPath, String title, String subTitle, Font titleFont, Font buttonFont)
	{
		viewport(viewport);
		interfaceSource = new Builder<Object>(
				GBAppBar.class,
				this, appBarMat, backButtonPath,
				titleFont, buttonFont);
		interfaceSource.build();
		title(title, subTitle);
	}
	
	@Override
	protected void recreate(Universe universe)
	{
		super.recreate(universe);
		interfaceSource.start();
	}
	
	@Override
	protected void release(Universe universe)
	{
		super.release(universe);
		interfaceSource.stop();
	}
	
	@Override
	protected boolean input(Universe universe, int type, int key, char ch, int scrollAmount, int pointer, float x, float y, int button)
	{
		// Key 4 is the back key
		if((type & Sys.INPUT_KEY_DOWN) != 0)
		{
			// On key down only BACK is handled: it fires the same activation as tapping the back
			// button and consumes the event.
			switch(key)
			{
				case Input.Keys.BACK:
					backButton().activated(universe);
					return true;
			}
		}
		// Every other input, and BACK outside key down, goes to the group as usual.
		return super.input(universe, type, key, ch, scrollAmount, pointer, x, y, button);
	}
}
