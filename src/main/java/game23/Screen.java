/*
 * Draws the phone frame each render: background, side glows, borders, and the screen mesh with
 * landscape and one-off animations. It also turns a long press into a context keyboard. A
 * touch-down inside the screen's horizontal band becomes the held finger; after a short delay a
 * circular pointer grows around it, and when its graph ends render asks the grid's overlay screen
 * to open a keyboard for contextName. Moving too far or lifting cancels the hold and shrinks the
 * circle back. input only records state and render advances it on the render clock; a finger that
 * lands while a hold or close is busy is replayed by render as a touch-down.
 */
package game23;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import game23.renderer.SaraRenderer;
import game23.renderer.ScreenBlurMaterial;
import game23.renderer.ScreenMaterial;

import sengine.Sys;
import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.CompoundAnim;
import sengine.animation.FadeAnim;
import sengine.animation.MoveAnim;
import sengine.animation.RotateAnim;
import sengine.animation.ScaleAnim;
import sengine.calc.ConstantGraph;
import sengine.calc.Graph;
import sengine.calc.LinearGraph;
import sengine.calc.QuadraticGraph;
import sengine.calc.VibrationGraph;
import sengine.graphics2d.CircularSprite;
import sengine.graphics2d.Font;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class Screen extends Menu<Grid> implements OnClick<Grid> {
    public final Mesh defaultScreen;
    public Mesh screen;
    public final Mesh bg;
    private final Mesh leftGlow;
    private final Mesh rightGlow;
    private final Mesh border;

    private final Animation.Instance startLandscapeAnim;
    private final Animation.Instance endLandscapeAnim;
    private Animation.Instance bgAnim = null;
    private Animation.Instance screenAnim = null;
    private final Animation irisVibrateAnim;

    private final Clickable exitButton;
    private final TextBox exitTextView;
    
    private CircularSprite circlePointer;
    private float circleSize = 0.5f;
    private float tCircleStartInterval = 0.5f;
    /**
     * Largest distance from the touch-down point that a drag may reach before the hold is
     * cancelled.
     */
    private float maxTouchMoveDistance = Globals.maxIrisTouchMoveDistance;
    /**
     * Multiplies pointerLastAngle while the circle closes; its length bounds how long the close
     * lasts.
     */
    private Graph pointerCloseGraph = new QuadraticGraph(1.0f, 0.0f, 0.25f, 0.0f, true);
    /**
     * Gives the circle's half-angle once tCircleStartInterval has passed; getting past its length
     * opens the options.
     */
    private Graph pointerStartGraph = new LinearGraph(0.0f, 180.0f, 1.0f);
    /**
     * Id of the finger being held, or -1 for none.
     */
    private int touchPointer = -1;
    /**
     * Set by the posted runnable after a keyboard opens; input returns it, so later touches are
     * reported as handled until the next accepted touch-down clears it.
     */
    private boolean absorbTouch = false;
    private float tTouchStart = -1.0f;
    private float rotateSpeed = 360.0f * 2;
    private float originX, originY;
    private float rotation = 0.0f;
    /**
     * Last half-angle drawn; -1 means the circle is hidden and render skips drawing it.
     */
    private float pointerLastAngle = -1.0f;
    /**
     * Render time at which the close began, or -1 when not closing; while it is set, new
     * touch-downs are queued in inputPointer.
     */
    private float tPointerCloseStarted = -1.0f;
    private boolean isShowingOptions = false;
    /**
     * A finger that touched down while a hold or close was busy; render replays it at inputX,
     * inputY until it becomes the held finger or lifts.
     */
    private int inputPointer = -1;
    private float inputX, inputY;
    private String contextName = null;

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    /**
     * Ends the hold. A circle that was drawn starts closing from the current render time instead
     * of vanishing. The queued finger is dropped if it is the held one. contextName is cleared, so
     * callers must set it again before each hold.
     */
    public void cancelPointer() {
        if (touchPointer == -1)
            return;
        if (inputPointer == touchPointer)
            inputPointer = -1;
        touchPointer = -1;
        tTouchStart = -1.0f;
        if (pointerLastAngle != -1.0f)
            tPointerCloseStarted = getRenderTime();
        else
            tPointerCloseStarted = -1.0f;
        contextName = null;
    }

    /**
     * Also skips the close, so the circle is not drawn on the next frame.
     */
    public void cancelPointerNow() {
        cancelPointer();
        tPointerCloseStarted = -1.0f;
        pointerLastAngle = -1.0f;
    }

    /**
     * Acts only while startLandscapeAnim's progress is -1, so repeated calls don't restart it;
     * endLandscapeMode has the opposite guard, and each mode stops the other's animation.
     */
    public void startLandscapeMode() {
        if (startLandscapeAnim.getProgress() != -1.0f) return;
        startLandscapeAnim.reset();
        endLandscapeAnim.stop();
    }

    public void endLandscapeMode() {
        if (startLandscapeAnim.getProgress() == -1.0f) return;
        startLandscapeAnim.stop();
        endLandscapeAnim.reset();
    }

    /**
     * Replaces any running background animation; render drops the reference once it finishes.
     */
    public void animateBackground(Animation animation) {
        bgAnim = animation.startAndReset();
    }

    public void animateScreen(Animation animation) {
        screenAnim = animation.startAndReset();
    }

    public Screen() {
        inputEnabled = true;
        defaultScreen = new Sprite(new ScreenMaterial());
        screen = defaultScreen;
        circlePointer = new CircularSprite("apps/iris/hold.png");
        this.bg = new Sprite(Grid.LENGTH, SaraRenderer.renderer.noiseMaterial);
        ColorAttribute.of(bg).set(0.15f, 0.15f, 0.15f, 1.0f);

        float glowSampleWidth = 0.5f;
        Sprite glow = new Sprite(new ScreenBlurMaterial("system/glow-left-alpha.png"));
        // The two glows differ only in texture and crop side; both are drawn at half alpha.
        glow.crop(16.0f / glowSampleWidth, -1.0f, 0.0f);
        ColorAttribute.of(glow).alpha(0.5f);
        leftGlow = glow;
        glow = new Sprite(new ScreenBlurMaterial("system/glow-right-alpha.png"));
        glow.crop(16.0f / glowSampleWidth, 1.0f, 0.0f);
        ColorAttribute.of(glow).alpha(0.5f);
        rightGlow = glow;

        float borderWidth = 0.05f;
        border = new Sprite(16.0f / borderWidth, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(border).set(255);

        // Both last 0.3 and combine a quadratic rotation with a linear scale between 1 and
        // Grid.LENGTH; the end animation is the start one reversed.
        Animation startLandscapeAnimType = new CompoundAnim(
            0.3f, new RotateAnim(1.0f, new QuadraticGraph(0.0f, 90.0f, true)),
            new ScaleAnim(1.0f, new LinearGraph(1.0f, Grid.LENGTH)));
        Animation endLandscapeAnimType = new CompoundAnim(
            0.3f, new RotateAnim(1.0f, new QuadraticGraph(90.0f, 0.0f, true)),
            new ScaleAnim(1.0f, new LinearGraph(Grid.LENGTH, 1.0f)));
        startLandscapeAnim = startLandscapeAnimType.start();
        endLandscapeAnim = endLandscapeAnimType.start();

        // Short shake that render applies to the screen mesh when a context keyboard opens.
        irisVibrateAnim = new MoveAnim(0.2f, new VibrationGraph(1.0f, new ConstantGraph(0.005f), new ConstantGraph(-0.0025f)), null);

        Sprite exitButtonMat = new Sprite(1.0f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(exitButtonMat).set(0.0f, 0.0f, 0.0f, 1.0f);
        Font boldFont = new Font("robotobold.ttf", 32);
        Font boldFontGrey = boldFont.instantiate();
        ColorAttribute.of(boldFontGrey).set(0.2f, 0.2f, 0.2f, 2.0f);
        // Small black square at the top right with a grey X; inputPadding widens its hit area by
        // 0.2 on each side.
        exitButton = new Clickable()
            .viewport(viewport)
            .metrics(new UIElement.Metrics()
                .scale(0.02f)
                .anchorTop()
                .anchorRight()
                .offset(-0.1f, -0.1f))
            .visuals(exitButtonMat, SaraRenderer.TARGET_SCREEN)
            .animation(null, null,
                new ColorAnim(0.5f, 0.5f, 0.5f, 1.0f, false), null, null)
            .text(new Text()
                .font(boldFontGrey, SaraRenderer.TARGET_SCREEN)
                .position(1.0f, 1.2f)
                .text("X"))
            .inputPadding(0.2f, 0.2f, 0.2f, 0.2f).attach();
        // Confirmation text placed to the left of the exit button with 0.15 fades; it is not
        // attached here, onClick attaches it.
        exitTextView = new TextBox()
            .viewport(exitButton)
            .metrics(new UIElement.Metrics()
                .scale(8.0f)
                .anchorLeft()
                .pan(-1.05f, 0.0f))
            .text(new Text()
                .font(boldFontGrey, SaraRenderer.TARGET_SCREEN)
                .position(0.1f, 12.0f)
                .centerRight()
                .text("Are you sure?"))
            .animation(new FadeAnim(0.15f, new LinearGraph(0.0f, 1.0f)), null,
                new FadeAnim(0.15f, new LinearGraph(1.0f, 0.0f)));
    }

    @Override
    protected void render(Grid grid, float delta, float renderTime) {
        super.render(grid, delta, renderTime);
        // Replays a queued finger as a fresh touch-down so it can start a hold once the previous
        // circle has closed; until then input just queues it again.
        if (inputPointer != -1 && touchPointer == -1)
            input(grid, Sys.INPUT_TOUCH_DOWN, 0, ' ', 0, inputPointer, inputX, inputY, 0);
        // While closing, the angle is the close graph times the last angle; a last angle of 90 and
        // a graph value of 0.5 draw 45 on each side. The close ends when the graph runs out or the
        // sprite reports it is showing full.
        if (tPointerCloseStarted != -1.0f) {
            float elapsed = renderTime - tPointerCloseStarted;
            if (elapsed > pointerCloseGraph.getLength()) {
                pointerLastAngle = -1.0f;
                tPointerCloseStarted = -1.0f;
            } else {
                float angle = pointerCloseGraph.generate(elapsed) * pointerLastAngle;
                circlePointer.show(-angle, angle);
                if (circlePointer.isShowingFull()) {
                    pointerLastAngle = -1.0f;
                    tPointerCloseStarted = -1.0f;
                }
            }
        } else if (touchPointer != -1) {
            // During a hold nothing shows for tCircleStartInterval, then pointerStartGraph sets
            // the angle; past the graph's end the options open once, guarded by isShowingOptions.
            float elapsed = renderTime - tTouchStart;
            if (elapsed > tCircleStartInterval) {
                elapsed -= tCircleStartInterval;
                if (elapsed > pointerStartGraph.getLength()) {
                    if (!isShowingOptions) {
                        isShowingOptions = true;
                        // Only if the overlay opens a keyboard does the phone vibrate for 200 ms,
                        // the screen shake and the finger get released.
                        if (grid.irisApp.overlayScreen.openContextKeyboard(contextName)) {
                            Gdx.input.vibrate(200);
                            animateScreen(irisVibrateAnim);
                            if (!absorbTouch) {
                                // Copied so the runnable still names this finger after
                                // cancelPointer below sets the field to -1.
                                final int touchPointer = this.touchPointer;
                                grid.postMessage(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sends a synthetic release through the application
                                        // listener while this screen's input is off, so other
                                        // handlers see the finger lift; absorbTouch then makes
                                        // input report later touches as handled.
                                        inputEnabled = false;
                                        Sys.system.applicationListener.touchUp(0, 0, touchPointer, 0);
                                        inputEnabled = true;
                                        absorbTouch = true;
                                    }
                                });
                            }
                        }
                        // Runs whether or not a keyboard opened, so the circle closes either way.
                        cancelPointer();
                    }
                } else {
                    pointerLastAngle = pointerStartGraph.generate(elapsed);
                    circlePointer.show(-pointerLastAngle, pointerLastAngle);
                }
            }
        }

        Matrix4 m = Matrices.model;
        Matrices.push();
        Matrices.target = SaraRenderer.TARGET_SCREEN;
        // Moves the origin to the screen centre: x 0.5 and half of grid.length.
        m.translate(0.5f, grid.length / 2.0f, 0);
        if (bgAnim != null) {
            // Pushed so the background animation's transform does not carry over to the glows,
            // borders and screen.
            Matrices.push();
            if (!bgAnim.updateAndApply(bg, getRenderDeltaTime()))
                bgAnim = null;
            bg.render();
            Matrices.pop();
        } else {
            bg.render();
        }
        // At most one landscape animation drives the screen per frame; start wins while its
        // progress is not -1.
        if (startLandscapeAnim.getProgress() != -1.0f)
            startLandscapeAnim.updateAndApply(screen, getRenderDeltaTime());
        else if (endLandscapeAnim.isActive())
            endLandscapeAnim.updateAndApply(screen, getRenderDeltaTime());
        // Applied after the landscape animation on the same mesh, and dropped once updateAndApply
        // returns false.
        if (screenAnim != null && !screenAnim.updateAndApply(screen, getRenderDeltaTime()))
            screenAnim = null;
        // viewportScale fits the grid to the display's aspect. When height over width equals
        // Grid.LENGTH it is 1; otherwise everything scales by that ratio. The negative y scale
        // flips the vertical axis.
        float viewportLength = (float) Sys.system.getHeight() / Sys.system.getWidth();
        float viewportScale = viewportLength / Grid.LENGTH;
        m.scale(viewportScale, -viewportScale, 1.0f);
        float scale = bg.getLength() / leftGlow.getLength();
        float widthScale = 10.0f;
        // The offset cancels the half-width term, so each glow is centred on the screen edge: -0.5
        // - 5*scale + 5*scale = -0.5.
        float glowOffsetX = -(scale * widthScale / 2);
        Matrices.push();
        m.translate(-0.5f - scale / 2 * widthScale - glowOffsetX, 0, 0);
        m.scale(scale * widthScale, scale, 1.0f);
        leftGlow.render();
        Matrices.pop();
        Matrices.push();
        m.translate(0.5f + scale / 2 * widthScale + glowOffsetX, 0, 0);
        m.scale(scale * widthScale, scale, 1.0f);
        rightGlow.render();
        Matrices.pop();
        // Each border is moved half of its scale outward from the edge at x = -0.5 or 0.5.
        scale = bg.getLength() / border.getLength();
        Matrices.push();
        m.translate(-0.5f - scale / 2, 0, 0);
        m.scale(scale, scale, 1.0f);
        border.render();
        Matrices.pop();
        Matrices.push();
        m.translate(0.5f + scale / 2, 0, 0);
        m.scale(scale, scale, 1.0f);
        border.render();
        Matrices.pop();
        screen.render();
        Matrices.pop();

        // The pointer draws on the transition target with the compositor camera. Its origin is
        // moved from grid camera space into compositor space, the letterbox offset is removed, and
        // the result is divided by the viewport scale.
        if (pointerLastAngle != -1.0f) {
            Matrices.push();
            Matrices.target = SaraRenderer.TARGET_TRANSITION;
            Matrices.camera = grid.compositor.camera;
            Camera gridCamera = grid.getCamera();
            float x = originX - gridCamera.position.x + grid.compositor.camera.position.x;
            float y = originY - gridCamera.position.y + grid.compositor.camera.position.y;
            x -= (1 - viewportScale) / 2;
            y += (-Grid.LENGTH + viewportLength) / 2;
            x *= (1.0f / viewportScale);
            y *= (Grid.LENGTH / viewportLength);
            m.translate(x, y, 0);
            m.scale(circleSize, circleSize, 1);
            // Spinning stops while closing; otherwise rotation grows by rotateSpeed times the
            // render delta.
            if (tPointerCloseStarted == -1.0f)
                rotation += getRenderDeltaTime() * rotateSpeed;
            m.rotate(0, 0, -1, rotation);
            circlePointer.render();
            Matrices.pop();
        }
    }

    @Override
    protected boolean input(final Grid grid, int inputType, int keyCode, char character, int amount, int pointer, float x, float y, int button) {
        // Only touch down (1), move (2) and up (4) are handled
        if ((inputType & (Sys.INPUT_TOUCH_DOWN | Sys.INPUT_TOUCH_DRAGGED | Sys.INPUT_TOUCH_UP)) == 0)
            return false;
        // A touch-down, or a move of the finger remembered in inputPointer, sets the position that
        // render replays; the pressing finger's moves leave it.
        if (inputType == Sys.INPUT_TOUCH_DOWN || pointer == inputPointer) {
            inputX = x;
            inputY = y;
        }
        // The camera position is added, so the band test and the origin share the space that
        // render later converts from.
        Camera camera = grid.getCamera();
        x += camera.position.x;
        y += camera.position.y;

        switch (inputType) {
            case Sys.INPUT_TOUCH_DOWN:
                if (exitTextView.isAttached()) exitTextView.detachWithAnim();
                // While a hold or close is busy the finger is queued instead of starting a new
                // hold.
                if (touchPointer != -1 || tPointerCloseStarted != -1.0f) {
                    inputPointer = pointer;
                    break;
                }
                // Accepts only x inside a band of width viewportScale centred at 0.5. With a width
                // of 0.8, x must lie between 0.1 and 0.9; otherwise input returns false.
                float viewportLength = (float) Sys.system.getHeight() / Sys.system.getWidth();
                float inputWidth = viewportLength / Grid.LENGTH;
                float left = 0.5f - inputWidth / 2.0f;
                float right = 0.5f + inputWidth / 2.0f;
                if (x < left || x > right)
                    return false;
                touchPointer = pointer;
                tTouchStart = getRenderTime();
                // Clears the last hold's flags, so this touch-down itself returns false.
                isShowingOptions = false;
                absorbTouch = false;
                originX = x;
                originY = y;
                break;
            case Sys.INPUT_TOUCH_DRAGGED:
                if (touchPointer != pointer)
                    break;
                // Only the held finger is checked; moving farther than maxTouchMoveDistance from
                // the origin cancels the hold.
                float distance = Vector2.dst(originX, originY, x, y);
                if (distance > maxTouchMoveDistance)
                    cancelPointer();
                break;
            case Sys.INPUT_TOUCH_UP:
                // Lifting the queued finger stops render from replaying it.
                if (inputPointer == pointer)
                    inputPointer = -1;
                if (touchPointer != pointer)
                    break;
                cancelPointer();
                break;
        }
        // True only from a keyboard opening during a hold until the next accepted touch-down.
        return absorbTouch;
    }

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        // Exit takes two steps: the first click attaches the confirmation, and a click while it is
        // attached quits the app. Any touch-down seen by input detaches it with its fade.
        if (view == exitButton) {
            if (exitTextView.isAttached())
                Gdx.app.exit();
            else
                exitTextView.attach();
        }
    }
}
