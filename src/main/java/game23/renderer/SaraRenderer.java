/*
 * Collects queued draw instructions from 24 numbered targets and composites each frame through
 * three RGBA8888 framebuffers. The buffers are sized to a 9:16 portrait shape based on the display
 * height. Calling startSecondBuffer and then stopSecondBuffer splits the layered UI targets into
 * first and second offscreen passes, which render before the final buffer. The final buffer takes
 * the remaining layered targets plus transition and overlay. After it ends, the screen and console
 * targets are drawn with the default viewport. The static renderer field points to the most
 * recently built instance.
 */
package game23.renderer;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;

import sengine.Sys;
import sengine.graphics2d.MaterialConfiguration;
import sengine.graphics2d.Renderer;
import sengine.materials.ColoredMaterial;

public class SaraRenderer extends Renderer {
    private static final String TAG = "SaraRenderer";

    //Final composition
    public static final int TARGET_BG = 0;
    /**
     * Target indices also decide draw order: buildRenderStack gathers indices 0 to 19 in ascending
     * order, so a higher index draws on top.
     */
    public static final int TARGET_BG_SHADOWS = 1;
    public static final int TARGET_INTERACTIVE = 2;
    public static final int TARGET_INTERACTIVE_TEXT = 3;
    public static final int TARGET_INTERACTIVE_SUB = 4;
    public static final int TARGET_INTERACTIVE_SUB_TEXT = 5;
    public static final int TARGET_INTERACTIVE_FLOATING = 6;
    public static final int TARGET_INTERACTIVE_FLOATING_TEXT = 7;
    public static final int TARGET_INTERACTIVE_OVERLAY = 8;
    public static final int TARGET_INTERACTIVE_OVERLAY_TEXT = 9;
    public static final int TARGET_APPBAR = 10;
    public static final int TARGET_APPBAR_TEXT = 11;
    public static final int TARGET_IRIS_OVERLAY = 12;
    public static final int TARGET_IRIS_OVERLAY_TEXT = 13;
    public static final int TARGET_KEYBOARD_AUTOCOMPLETE = 14;
    public static final int TARGET_KEYBOARD_AUTOCOMPLETE_TEXT = 15;
    public static final int TARGET_KEYBOARD_UNDERLAY = 16;
    public static final int TARGET_KEYBOARD_UNDERLAY_TEXT = 17;
    public static final int TARGET_KEYBOARD = 18;
    public static final int TARGET_KEYBOARD_TEXT = 19;
    /**
     * The overlay, transition, screen and console targets are left out of buildRenderStack and are
     * ordered by hand in render.
     */
    public static final int TARGET_OVERLAY = 20;
    public static final int TARGET_TRANSITION = 21;
    public static final int TARGET_SCREEN = 22;
    public static final int TARGET_CONSOLE = 23;

    //Buffered contents
    public static final int RENDER_FINAL = 0;
    /**
     * These index renderBuffers.
     */
    public static final int RENDER_FIRST = 1;
    public static final int RENDER_SECOND = 2;

    /**
     * This must stay one above the highest target index, 23, or targets[TARGET_CONSOLE] goes out
     * of range.
     */
    public static final int NUM_TARGETS = 24;

    /**
     * Assigned in the constructor, so it points to the last SaraRenderer built.
     */
    public static SaraRenderer renderer;

    public final FrameBuffer[] renderBuffers;

    /**
     * Both lists are filled only by start and stopSecondBuffer and are emptied after their pass in
     * render.
     */
    private final Array<MaterialConfiguration> firstBufferCalls = new Array<>(false, 16, MaterialConfiguration.class);
    private final Array<MaterialConfiguration> secondBufferCalls = new Array<>(false, 16, MaterialConfiguration.class);

    public final ColoredMaterial coloredMaterial;
    public final NoiseMaterial noiseMaterial;

    /**
     * Uses sortMaterial to append the instructions of targets BG through KEYBOARD_TEXT to the
     * given list, keeping this fixed layer order.
     */
    private void buildRenderStack(Array<MaterialConfiguration> stack) {
        sortMaterial(targets[TARGET_BG], stack);
        sortMaterial(targets[TARGET_BG_SHADOWS], stack);
        sortMaterial(targets[TARGET_INTERACTIVE], stack);
        sortMaterial(targets[TARGET_INTERACTIVE_TEXT], stack);
        sortMaterial(targets[TARGET_INTERACTIVE_SUB], stack);
        sortMaterial(targets[TARGET_INTERACTIVE_SUB_TEXT], stack);
        sortMaterial(targets[TARGET_INTERACTIVE_FLOATING], stack);
        sortMaterial(targets[TARGET_INTERACTIVE_FLOATING_TEXT], stack);
        sortMaterial(targets[TARGET_INTERACTIVE_OVERLAY], stack);
        sortMaterial(targets[TARGET_INTERACTIVE_OVERLAY_TEXT], stack);
        sortMaterial(targets[TARGET_APPBAR], stack);
        sortMaterial(targets[TARGET_APPBAR_TEXT], stack);
        sortMaterial(targets[TARGET_IRIS_OVERLAY], stack);
        sortMaterial(targets[TARGET_IRIS_OVERLAY_TEXT], stack);
        sortMaterial(targets[TARGET_KEYBOARD_AUTOCOMPLETE], stack);
        sortMaterial(targets[TARGET_KEYBOARD_AUTOCOMPLETE_TEXT], stack);
        sortMaterial(targets[TARGET_KEYBOARD_UNDERLAY], stack);
        sortMaterial(targets[TARGET_KEYBOARD_UNDERLAY_TEXT], stack);
        sortMaterial(targets[TARGET_KEYBOARD], stack);
        sortMaterial(targets[TARGET_KEYBOARD_TEXT], stack);
    }

    /**
     * Gathers whatever the layered targets hold at this point into firstBufferCalls. This must be
     * called before stopSecondBuffer within a frame.
     */
    public void startSecondBuffer() {
        buildRenderStack(firstBufferCalls);
    }

    /**
     * Gathers the layered targets into secondBufferCalls. The second pass renders after the first,
     * into a separate buffer.
     */
    public void stopSecondBuffer() {
        buildRenderStack(secondBufferCalls);
    }

    /**
     * Gathers the pending layered-target instructions into the shared stack and then clears them,
     * dropping them without drawing.
     */
    public void clearBufferedRenderCalls() {
        buildRenderStack(stack);
        clearInstructions(stack);
    }

    public SaraRenderer() {
        super(NUM_TARGETS);

        renderer = this;

        coloredMaterial = new ColoredMaterial();
        noiseMaterial = new NoiseMaterial(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Width comes from height at a 9:16 ratio. For example, a height of 1920 gives 1920 / 16 *
        // 9 = 1080, so the buffers are 1080x1920 whatever the real display width is.
        int width = Math.round(Sys.system.getHeight() / 16f * 9f);
        int height = Sys.system.getHeight();
        Sys.info(TAG, "Creating framebuffers " + width + "x" + height);
        FrameBuffer finalBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        FrameBuffer firstBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        FrameBuffer secondBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);

        // The array order must match RENDER_FINAL, RENDER_FIRST and RENDER_SECOND.
        renderBuffers = new FrameBuffer[] { finalBuffer, firstBuffer, secondBuffer };
    }

    @Override
    public void render() {
        initializeStates();

        // This pass is skipped when nothing was gathered, which leaves the first buffer holding
        // whatever was last drawn into it.
        if(firstBufferCalls.size > 0) {
            renderBuffers[RENDER_FIRST].begin();
            initializeViewport(renderBuffers[RENDER_FIRST].getWidth(), renderBuffers[RENDER_FIRST].getHeight());

            //Render calls
            for(int c = 0; c < firstBufferCalls.size; c++) {
                MaterialConfiguration render = firstBufferCalls.items[c];
                // The material is set up once per instruction before that instruction is drawn.
                initializeMaterial(render.material);

                renderInstruction(render);
            }

            clearMaterial();
            clearInstructions(firstBufferCalls);

            // Masks out RGB so the clear sets only alpha to 1. The drawn colors stay, and the
            // whole buffer becomes opaque.
            gl.glColorMask(false, false, false ,true);
            gl.glClearColor(0, 0, 0, 1);
            gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            gl.glColorMask(true, true, true, true);

            renderBuffers[RENDER_FIRST].end();
        }

        // Works like the first pass but on the second buffer, and only when secondBufferCalls is
        // not empty.
        if(secondBufferCalls.size > 0) {
            renderBuffers[RENDER_SECOND].begin();
            initializeViewport(renderBuffers[RENDER_SECOND].getWidth(), renderBuffers[RENDER_SECOND].getHeight());

            //Render calls
            for(int c = 0; c < secondBufferCalls.size; c++) {
                MaterialConfiguration render = secondBufferCalls.items[c];
                initializeMaterial(render.material);

                renderInstruction(render);
            }

            clearMaterial();
            clearInstructions(secondBufferCalls);

            gl.glColorMask(false, false, false ,true);
            gl.glClearColor(0, 0, 0, 1);
            gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            gl.glColorMask(true, true, true, true);

            renderBuffers[RENDER_SECOND].end();
        }

        renderBuffers[RENDER_FINAL].begin();
        initializeViewport(renderBuffers[RENDER_FINAL].getWidth(), renderBuffers[RENDER_FINAL].getHeight());

        // Anything not gathered into the offscreen passes is collected here for the final buffer.
        buildRenderStack(stack);

        //Move overlays to the top
        sortSequence(targets[TARGET_TRANSITION], stack);
        // The overlay is appended after the transition, so it draws over the transition as well as
        // over every layered target.
        sortMaterial(targets[TARGET_OVERLAY], stack);

        //Render calls
        for(int c = 0; c < stack.size; c++) {
            MaterialConfiguration render = stack.items[c];
            initializeMaterial(render.material);

            renderInstruction(render);
        }

        clearMaterial();
        // The stack is emptied so that it can be reused for the screen and console pass.
        clearInstructions(stack);

        renderBuffers[RENDER_FINAL].end();
        // The no-argument call resets the viewport for drawing outside the final buffer.
        initializeViewport();

        // The screen target samples the final buffer, so it is drawn only after that buffer ends.
        sortSequence(targets[TARGET_SCREEN], stack);
        // The console is appended after the screen, so it draws over it.
        sortSequence(targets[TARGET_CONSOLE], stack);

        //Render calls
        for(int c = 0; c < stack.size; c++) {
            MaterialConfiguration render = stack.items[c];
            initializeMaterial(render.material);

            renderInstruction(render);
        }

        clearMaterial();
        clearInstructions(stack);

        // The no-argument overload runs last, after both stack passes have been cleared.
        clearInstructions();
    }
}
