/*
 * Draws a stack of textured, alpha-blended quads, one per layer image, and shifts them with
 * smoothed device orientation to give a parallax effect, as a libGDX ApplicationListener. Each
 * render() frame smooths the orientation angles into tilt and positions every layer through its
 * LayerMotion. It then advances the fly-in transition, which moves camera z and layer depth
 * together, and rebuilds the planes whenever the dirty flag is set. The layer count comes from
 * shared preferences and the image extensions and pitch/roll levels from a static list on
 * ParallaxWallpaperListFragment, with textures read from basePath/layer_i.ext. Rebuilding layer 0
 * measures baseCameraZ, and startTransition cannot start an animation until that value exists.
 */
package app.hd.wallpapers.backgrounds.parallax;

import app.hd.wallpapers.backgrounds.engine.sensor.orientation.OrientationProvider;
import app.hd.wallpapers.backgrounds.fragment.ParallaxWallpaperListFragment;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.input.RemoteInput;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import support.log.FormattedLog;

public abstract class ParallaxWallpaperRenderer implements ApplicationListener {

    private ModelBatch modelBatch;
    private Environment environment;
    private PerspectiveCamera camera;
    private Stage stage;
    private Label fpsLabel;
    private Label debugLabel;
    private FragmentShaderProvider shaderProvider;
    private OrientationProvider orientationProvider;
    /**
     * Scratch buffer refilled by the orientation provider every frame and converted in place from
     * radians to degrees, so its contents never survive between frames.
     */
    float[] angles = new float[3];
    private boolean wideMode = false;
    private Array<ModelInstance> layerInstances = new Array<>();
    private long pauseTime = 0;
    private Array<LayerMotion> layerMotions = new Array<>();
    private Array<Vector3> layerOffsets = new Array<>();
    /**
     * Float.MIN_VALUE is the smallest positive float, used here as a "not measured yet" marker
     * until rebuildPlanes finds a camera z for layer 0.
     */
    private float baseCameraZ = Float.MIN_VALUE;
    /**
     * A value of -1 means flipped; updateLayerPositions hands LayerMotion only the boolean test
     * against -1, so any other value counts as not flipped.
     */
    private int horizontalFlip = 1;
    private int pitchLevel = 5;
    /**
     * Weight of the newest orientation sample in smoothTilt's moving average: 1 follows the sensor
     * exactly, values near 0 react slowly.
     */
    private float smoothing = 0.35f;
    /**
     * Layer depth factor from 0 to 1: at 0 every layer is pushed back by its start depth, at 1 it
     * sits on its computed offset.
     */
    private float animProgress = 1;
    private int verticalFlip = 1;
    private int rollLevel = 5;
    /**
     * Starts true so the first render() builds the planes, and is set again by resize and by
     * changed crop options.
     */
    private boolean dirty = true;
    private boolean cropEnabled;
    private int cropWidth;
    private int cropHeight;

    /**
     * debugEnabled is declared with the initializer false further down, but field initializers run
     * before this body, so the debug labels start out enabled.
     */
    public ParallaxWallpaperRenderer(String basePath) {
        new BoundingBox();
        this.basePath = basePath;
        debugEnabled = true;
    }

    /**
     * @param z             Coordinata z del piano
     * @param texture       Oggetto Texture con la texure applicata al modello
     * @param textureWidth  La larghezza del modello
     * @param textureHeight L'altezza del modello
     * @return La {@link ModelInstance} del modello
     */
    private ModelInstance createPlaneInstance(float z, Texture texture, int textureWidth, int textureHeight) {
        // The quad is centred on the origin and sized in texture pixels, so one world unit equals
        // one image pixel at this depth.
        Vector3 bottomLeft = new Vector3();
        Vector3 bottomRight = new Vector3();
        Vector3 topRight = new Vector3();
        Vector3 topLeft = new Vector3();
        Vector3 normal = new Vector3();
        Material material = new Material("materiale");
        TextureAttribute textureAttribute = new TextureAttribute(TextureAttribute.Diffuse, texture);
        material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        material.set(textureAttribute);
        ModelBuilder builder = new ModelBuilder();
        builder.begin();
        MeshPartBuilder meshBuilder = builder.part("rect", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, material);
        // Integer division drops the odd half pixel: a width of 1081 gives corners at -540 and
        // 540, a quad 1080 units wide.
        float x = -textureWidth / 2;
        float y = -textureHeight / 2;
        bottomLeft.set(x, y, z);
        x = textureWidth / 2;
        y = -textureHeight / 2;
        bottomRight.set(x, y, z);
        x = textureWidth / 2;
        y = textureHeight / 2;
        topRight.set(x, y, z);
        x = -textureWidth / 2;
        y = textureHeight / 2;
        topLeft.set(x, y, z);
        normal.set(0, 0, -1);

        // UV 0..1 maps the whole texture onto the quad once, even when the texture was built with
        // repeat wrapping.
        meshBuilder.setUVRange(0, 0, 1, 1);

        meshBuilder.rect(bottomLeft, bottomRight, topRight, topLeft, normal);
        Model model = builder.end();
        // The model takes ownership of the texture, so disposing the model in rebuildPlanes or
        // dispose() frees the texture as well.
        model.manageDisposable(texture);
        ModelInstance instance = new ModelInstance(model);
        // Only a starting value; updateLayerPositions replaces this translation every frame.
        instance.transform.setToTranslation(0, 0, 0);
        return instance;
    }



    private void smoothTilt() {
        // Each axis follows new = old * (1 - alpha) + sample * alpha; with alpha 0.35, an old
        // value of 10 and a sample of 20 give 13.5.
        final float alpha = smoothing;

        if (this.orientationProvider != null) {
            this.orientationProvider.getAngles(angles);
            // Converts radians to degrees, so tilt is kept in degrees.
            angles[0] = (float) (angles[0]*180f/Math.PI);
            angles[1] = (float) (angles[1]*180f/Math.PI);
            angles[2] = (float) (angles[2]*180f/Math.PI);
            // The provider's third angle drives tilt.x and its first drives tilt.z. With no
            // provider set, tilt keeps its last value, which resume() may reset to zero.
            tilt.x = tilt.x * (1f - alpha) + angles[2] * alpha;
            tilt.y = tilt.y * (1f - alpha) + angles[1] * alpha;
            tilt.z = tilt.z * (1f - alpha) + angles[0] * alpha;

        }

    }


    private void updateLayerPositions() {
        float pitch = 0;
        float roll = 0;
        // Normal (portrait) mode
        if (Gdx.graphics.getWidth() <= Gdx.graphics.getHeight()) {
            pitch = tilt.x;
            roll = tilt.y;
        }
        // Landscape mode
        else {
            pitch = tilt.y;
            roll = tilt.x;
        }
        int count = layerInstances.size;
        // Gives 12.6 normally and 45 in wide mode, and must match the amplitude in stepTransition
        // so that layer depth and camera distance move together.
        float zAmplitude = 18f * (wideMode ? 2.5f : 0.7f);
        // Indexes three parallel lists that rebuildPlanes always grows together, so they stay the
        // same length.
        for (int i = 0; i < count; i++) {
            float startDepth = zAmplitude / (i + 1);
            Vector3 offset = layerOffsets.get(i);
            // The offset, filled by the motion from the flipped pitch and roll, gives the layer's
            // x, y and base z for this frame.
            layerMotions.get(i).apply(offset, pitch, roll, horizontalFlip == -1, verticalFlip == -1);
            // At animProgress 0 each layer sits startDepth behind its offset, and at 1 it sits exactly
            // on it. With zAmplitude 12.6 and three layers, the start depths are 12.6, 6.3 and 4.2.
            layerInstances.get(i).transform.setToTranslation(offset.x, offset.y, offset.z - startDepth + startDepth * animProgress);
            layerInstances.get(i).calculateTransforms();
        }
    }

    private long animStartTime = 0;
    private int animDelay = 0;

    /**
     * Ignored while a transition is running. Before rebuildPlanes has measured baseCameraZ it only
     * records the delay and mode, and no animation starts.
     */
    public void startTransition(int delay, boolean wideMode) {
        if (animStartTime == 0) {
            this.animDelay = delay;
            this.wideMode = wideMode;
            // The camera is put back on its measured rest position; the first stepTransition then
            // pulls it back by zAmplitude, from where it approaches this position again.
            if (baseCameraZ != Float.MIN_VALUE) {
                animStartTime = System.currentTimeMillis();
                animProgress = 0;
                camera.position.z = baseCameraZ;
            }
        }
    }

    /**
     * Moves the camera and animProgress along the same eased curve, so the layers close in while
     * the camera travels forward.
     */
    public void stepTransition() {
        if (animStartTime != 0) {
            long now = System.currentTimeMillis();
            float initialAnim = 0;
            // Nothing moves during the first animDelay milliseconds, and the movement itself lasts
            // 1900 ms.
            if (now - animStartTime > animDelay)
                initialAnim = Math.min(1, (now - animStartTime - animDelay) / 1900.f);
            // Cubic ease-out: 950 ms after the delay, initialAnim is 0.5 and the eased value is 1
            // - 0.5³ = 0.875.
            float easedAnim = (float) (1 - Math.pow(1 - initialAnim, 3));
            float zAmplitude = 18f * (wideMode ? 2.5f : 0.7f);
            // At eased 0.875 in normal mode the camera stands at baseCameraZ + 12.6 * 0.125, that
            // is, 1.575 units behind its rest position.
            camera.position.z = baseCameraZ + zAmplitude - easedAnim * zAmplitude;
            animProgress = easedAnim;
            // Clearing animStartTime ends the transition and lets startTransition accept a new
            // one.
            if (initialAnim == 1) {
                animStartTime = 0;
                animProgress = 1f;
            }
        }
    }

    /**
     * The argument is appended straight after "glsl/fragments" with no separator, so it has to
     * bring its own. Before create() there is no provider and the call does nothing.
     */
    public void setFragmentShader(String fragment) {
        if (this.shaderProvider != null)
            this.shaderProvider.setFragmentShaderSource("glsl/fragments" + fragment);
    }

    @Override
    public void create() {
        // On desktop the input is replaced with libGDX's RemoteInput, which takes input events
        // from a remote device.
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            Gdx.input = new RemoteInput();
        }

        // Crea lo shader
        shaderProvider = new FragmentShaderProvider();
        // The batch asks this provider for shaders, which lets setFragmentShader swap the fragment
        // program later.
        modelBatch = new ModelBatch(shaderProvider);

        // Luce ambientale bianca
        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 1f, 1f, 1f, 1f));

        // Applica la camera 3d, con FOV di 80°
        camera = new PerspectiveCamera(80, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // This starting distance is only provisional: render() moves the camera to z 1000 before
        // each rebuild, and the layer-0 search then brings it closer.
        camera.position.set(0f, 0f, 460f);
        camera.lookAt(0, 0, 0);
        camera.near = 1f;
        camera.far = 15050f;
        camera.update();
        Gdx.app.setLogLevel(Application.LOG_DEBUG);

        // FPS - Scene2d
        BitmapFont bitmapFont = new BitmapFont();
        // Both labels share this font, which dispose() frees once through fpsLabel's style.
        Label.LabelStyle labelStyle = new Label.LabelStyle(bitmapFont, Color.WHITE);
        fpsLabel = new Label("FPS: ", labelStyle);
        fpsLabel.setFontScale(3);
        fpsLabel.setPosition(20, (Gdx.graphics.getHeight() / 2));
        debugLabel = new Label("", new Label.LabelStyle(bitmapFont, Color.WHITE));
        debugLabel.setPosition(Gdx.graphics.getWidth() - 290, Gdx.graphics.getHeight() / 2);
        stage = new Stage();
        stage.addActor(fpsLabel);
        stage.addActor(debugLabel);
    }
    private String basePath;

    /**
     * Must run after create(), because the layer-0 search moves and updates the camera; render()
     * calls it whenever dirty is set.
     */
    public void rebuildPlanes() {
        final BoundingBox bounds = new BoundingBox();
        final Vector3 bottomLeft = new Vector3();
        final Vector3 topRight = new Vector3();
        // After these clears the size check below is always true, so every call reloads all
        // textures; the previous models are disposed first, and their textures with them.
        for (ModelInstance instance : layerInstances) {
            instance.model.dispose();
        }
        layerInstances.clear();
        layerMotions.clear();
        layerOffsets.clear();
        // Now ready to create our models
        if (layerInstances.size == 0) {
            Json j = new Json();
            j.setIgnoreUnknownFields(true);
            // The count comes from the "layerSize" preference, defaulting to 3; the list supplies
            // settings only for indices it actually holds.
            int count = SharePrefUtils.getInt("layerSize", 3);
            Logger.error("dfhshkf","createOrUpdatePlanes: "+count);
            for (int i = 0; i < count; i++) {

                // An index with no list entry, no image name or no dot in the name is skipped.
                // Later layers then sit at a lower list index than i, but their z still comes from
                // i.
                if (ParallaxWallpaperListFragment.parallaxWallpaperModelList1 != null && ParallaxWallpaperListFragment.parallaxWallpaperModelList1.size() > i) {
                    pitchLevel = ParallaxWallpaperListFragment.parallaxWallpaperModelList1.get(i).getPitchLevel();
                    rollLevel = ParallaxWallpaperListFragment.parallaxWallpaperModelList1.get(i).getRollLevel();

                    String ext = null;

                    String fileName = ParallaxWallpaperListFragment.parallaxWallpaperModelList1.get(i).getImages();
                    if (fileName != null) {
                        if (fileName.contains(".")) {
                            // The extension keeps its dot, giving file names such as layer_0.png
                            // under basePath.
                            ext = fileName.substring(fileName.lastIndexOf("."));
                        }
                        if (ext == null) continue;
                        FileHandle textureFile = Gdx.files.absolute(basePath + "/layer_" + i + ext);
                        Logger.error("dfkmnjs","createOrUpdatePlanes: "+textureFile);
                        Texture texture = null;
                        int textureWidth = 0;
                        int textureHeight = 0;
                        // In crop mode the quad keeps the source image's size, and the cropped
                        // pixels are stretched onto it.
                        if (this.cropEnabled) {

                            Pixmap pixmap = new Pixmap(textureFile);
                            textureWidth = pixmap.getWidth();
                            textureHeight = pixmap.getHeight();

                            Pixmap pixmapCrop = PixmapCropper.crop(pixmap, 0, 0, textureWidth, textureHeight, 0, 0, textureWidth / 2, textureHeight / 2, this.cropWidth, cropHeight, true);

                            texture = new Texture(pixmapCrop);
                            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                            pixmapCrop.dispose();
                        } else {
                            texture = new Texture(textureFile);
                            textureWidth = texture.getWidth();
                            textureHeight = texture.getHeight();
                        }

                        // The layer index serves as the z of the quad, so the layers start one
                        // unit apart, with layer 0 the farthest from a camera at positive z.
                        ModelInstance instance = createPlaneInstance(i, texture, textureWidth, textureHeight);

                        if (i == 0) {
                            // calculate the "bottom left" world coordinates of layer 0
                            final Plane layer0Plane = new Plane(new Vector3(0, 0, -1), new Vector3(0, 0, 0));

                            // Bounds are taken while the instance still has no translation, so
                            // they match the plane at z 0 used for the ray tests.
                            instance.calculateBoundingBox(bounds);
                            Vector3 min = bounds.min;
                            Vector3 max = bounds.max;

                            boolean intersection;
                            // The first pass tests the camera where it stands; every later pass
                            // moves it 10 units toward the planes first. The loop ends once both
                            // excursions reach 100, or, for a layer 0 of 200 pixels or less that
                            // never gets there, once the camera is within 10 units of its plane.
                            for (int attempt = 1; ; attempt = 0) {
                                if (attempt == 0) {
                                    this.camera.translate(0, 0, -10);
                                }
                                this.camera.update();
                                // Screen point (0, height) is the bottom-left corner, because
                                // screen y grows downward; (width, 0) is the top-right.
                                intersection = Intersector.intersectRayPlane(this.camera.getPickRay(0, this.camera.viewportHeight), layer0Plane, bottomLeft);
                                intersection = intersection && Intersector.intersectRayPlane(this.camera.getPickRay(this.camera.viewportWidth, 0), layer0Plane, topRight);

                                // The excursion is how far layer 0 reaches past the visible edge
                                // on its tighter side. For a 1080-wide layer (min.x -540) with
                                // visible x from -400 to 400, both sides give 140, so the x test
                                // passes.
                                float maxXExcursion = Math.min(Math.abs(min.x - bottomLeft.x), max.x - topRight.x);
                                float maxYEscursion = Math.min(Math.abs(min.y - bottomLeft.y), max.y - topRight.y);
                                Gdx.app.debug("ITER[ORIG]", intersection + " maxXExcursion: " + maxXExcursion + " maxYEscursion: " + maxYEscursion);
                                // if the excursion is < 100, it's impossible to have any movement
                                // so we come closer until we find a decent value
                                if ((maxXExcursion >= 100 && maxYEscursion >= 100) || this.camera.position.z <= 10) {
                                    // The first camera z that passes becomes the rest position
                                    // used by transitions; a rebuild in which layer 0 is skipped
                                    // keeps the old value.
                                    baseCameraZ = this.camera.position.z;
                                    // These values are capped at 200 and used only in the debug
                                    // log lines below.
                                    float maxX = Math.min(maxXExcursion, 200);
                                    float maxY = Math.min(maxYEscursion, 200);
                                    Gdx.app.debug("ORIG", "cam position " + camera.position + " . " + camera.viewportHeight + " - " + camera.viewportWidth);
                                    Gdx.app.debug("ORIG", "maxX: " + maxX + " maxY:" + maxY);
                                    Gdx.app.debug("ORIG", "bottomLeft" + bottomLeft + " - " + topRight);
                                    Gdx.app.debug("ORIG", "min" + min + " - max" + max);
                                    Gdx.app.debug("ORIG", "roll" + rollLevel + " - max" + pitchLevel);

                                    Gdx.app.debug("ORIG", "xStep" + (int) (maxX / count) + " - yStep" + (int) (maxY / count));
                                    break;
                                }
                            }

                        }
                        // Instance, motion and offset are added together, which keeps the three
                        // lists aligned for updateLayerPositions.
                        layerInstances.add(instance);
                        layerMotions.add(new LayerMotion(i, rollLevel, pitchLevel, instance, camera));
                        layerOffsets.add(new Vector3());
                    }
                }
            }
        }
    }

    /**
     * Smoothed orientation in degrees, written by smoothTilt and read by updateLayerPositions and
     * the debug text.
     */
    Vector3 tilt = new Vector3(0, 0, 0);

    /**
     * Replaces the fragment source of the DefaultShaderProvider's shader configuration at runtime.
     */
    public static class FragmentShaderProvider extends DefaultShaderProvider {

        private boolean shaderDirty = false;

        /**
         * Reads an internal asset into the shared config. The change only takes effect on the next
         * getShader call, which drops the compiled shaders.
         */
        public void setFragmentShaderSource(String file) {
            Gdx.app.error("LOL", "setNewShaderFragment" + file);
            this.config.fragmentShader = Gdx.files.internal(file).readString();
            shaderDirty = true;
        }

        @Override
        public Shader createShader(final Renderable renderable) {
            Gdx.app.error("LOL", "createShader");
            return super.createShader(renderable);
        }

        @Override
        public Shader getShader(final Renderable renderable) {
            // Disposing and dropping the cached shaders makes the next request compile one with the
            // new fragment source.
            if (shaderDirty) {
                dispose();
                shaderDirty = false;
            }
            return super.getShader(renderable);
        }
    }

    private boolean debugEnabled = false;

    public void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    /**
     * Sets the world x directly, and with one unit per texture pixel this is a shift in image
     * pixels. It needs the camera from create().
     */
    public void setCameraOffsetX(int offsetXPixels) {

        camera.position.x = offsetXPixels;
    }

    /**
     * Converts 0..255 channels to 0..1 in place on the environment's ambient colour, so 128
     * becomes about 0.502; alpha is left as it is.
     */
    public void setAmbientColor(int R, int G, int B) {
        if (environment != null) {
            Color color = ((ColorAttribute) environment.get(ColorAttribute.AmbientLight)).color;
            color.r = R / 255f;
            color.g = G / 255f;
            color.b = B / 255f;
        }

    }


    public void setOrientationProvider(OrientationProvider orientationProvider) {
        this.orientationProvider = orientationProvider;
    }


    public void setHorizontalFlip(int horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
    }


    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }

    /**
     * rebuildPlanes overwrites both values from each list entry before building that layer.
     */
    public void setPitchRollLevels(int roll, int pitch) {
        rollLevel = roll;
        pitchLevel = pitch;
    }

    public void setVerticalFlip(int verticalFlip) {
        this.verticalFlip = verticalFlip;
    }

    /**
     * Marks a rebuild only when a value actually changes, so repeating the same options reloads
     * nothing.
     */
    public void setCropOptions(boolean cropEnabled, int cropWidth, int cropHeight) {
        if (this.cropEnabled != cropEnabled || cropWidth != this.cropWidth || cropHeight != this.cropHeight) {
            this.cropEnabled = cropEnabled;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            this.dirty = true;
        }
    }

    public void setVisible(boolean visible) {

    }

    @Override
    public void pause() {
        pauseTime = System.currentTimeMillis();
        FormattedLog.log("Test3dParallax pause %d", animStartTime);
    }

    /**
     * Order matters: tilt and positions are computed, the transition moves the camera, and only
     * then are planes rebuilt. Freshly built layers therefore keep their zero translation until
     * the next frame.
     */
    @Override
    public void render() {
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);

        smoothTilt();
        updateLayerPositions();

        stepTransition();

        camera.update();
        // The layer-0 search starts from z 1000. Clearing animStartTime afterwards cancels any
        // running transition, because baseCameraZ has just changed.
        if (dirty) {
            camera.position.z = 1000;
            rebuildPlanes();
            animStartTime = 0;
            dirty = false;
        }

        // A separate begin/end for each layer flushes it before the next, so the layers are drawn
        // in list order, from the farthest to the nearest.
        synchronized (this.modelBatch) {

            for (int i = 0; i < layerInstances.size; i++) {
                modelBatch.begin(camera);
                modelBatch.render(layerInstances.get(i), environment);
                modelBatch.end();
            }
        }
        // The first label shows camera x, FPS and the three tilt values; the second lists each
        // layer's translation.
        if (debugEnabled) {

            fpsLabel.setText(String.format("Offset: %.1f\n\nFPS: %d\n\naccX: %.1f\naccY: %.1f\naccZ: %.1f",
                    camera.position.x,
                    Gdx.graphics.getFramesPerSecond(),
                    tilt.x,
                    tilt.y,
                    tilt.z
            ));
            Vector3 position = new Vector3();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < layerInstances.size; i++) {
                layerInstances.get(i).transform.getTranslation(position);

                builder.append(String.format("%dx: %.2f, %dy: %.2f, %dz: %.2f", i, position.x, i, position.y, i, position.z));
                builder.append('\n');
            }
            debugLabel.setText(builder.toString());
            stage.act(Gdx.graphics.getDeltaTime());
            stage.draw();
        }
    }

    /**
     * Reacts only to a real size change: it sets the new viewport and marks the planes dirty so
     * baseCameraZ is measured again for the new aspect.
     */
    @Override
    public void resize(int width, int height) {
        if (camera.viewportWidth != width || camera.viewportHeight != height) {
            camera.position.z = 460;
            camera.viewportHeight = height;
            camera.viewportWidth = width;
            dirty = true;
        }
    }

    @Override
    public void resume() {
        // After a pause longer than one second the layers go back to their pushed-back depth
        // unless a transition is already running, and the smoothed tilt starts over from zero.
        if (System.currentTimeMillis() - pauseTime > 1000) {
            if (animStartTime == 0)
                animProgress = 0;
            tilt.set(0, 0, 0);
        } else {
            // With a start time of 1 ms, the next stepTransition sees an elapsed time far beyond
            // any delay plus 1900 ms. It finishes at once, with the camera at baseCameraZ and
            // animProgress at 1.
            animStartTime = 1;
            animProgress = .99f;
        }
        FormattedLog.log("Test3dParallax resume %d", animStartTime);
    }

    /**
     * Disposing each model also frees its texture, because the model owns it.
     */
    @Override
    public void dispose() {
        for (ModelInstance instance : layerInstances) {
            instance.model.dispose();
        }
        // The batch disposes its shader provider's shaders; the labels' font is not the stage's.
        modelBatch.dispose();
        stage.dispose();
        fpsLabel.getStyle().font.dispose();
    }
}
