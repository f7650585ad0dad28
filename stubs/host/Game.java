// Stand-in for Fabric Loader and Minecraft: starts the mod, mixins applied, and plays commands from standard input.
package host;

import com.google.gson.Gson;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.*;

import net.fabricmc.api.*;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

import virtuoel.pehkui.api.ScaleTypes;

public class Game extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
	private static final ClassLoader PARENT = Game.class.getClassLoader();
	private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
	private static IMixinTransformerFactory transformerFactory;

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Map<String, Object> mod = new Gson().fromJson(new InputStreamReader(PARENT.getResourceAsStream("fabric.mod.json")), Map.class);
		MixinBootstrap.init();
		((List<String>) mod.get("mixins")).forEach(Mixins::addConfiguration);
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = transformerFactory.createTransformer();
		// Defines the project's classes, through the Mixin transformer.
		ClassLoader loader = new ClassLoader(null) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				URL url = PARENT.getResource(name.replace('.', '/') + ".class");
				// Only classes found as plain files on the class path go through the Mixin
				// transformer; classes in jars load untouched from the parent. Fabric Loader's
				// class loader also transforms mod and game jars.
				if (url == null || !url.getProtocol().equals("file") || name.equals("host.Game")) {
					return PARENT.loadClass(name);
				}
				try (InputStream in = url.openStream()) {
					byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
					return defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		loader.loadClass("host.Game$Loop").getMethod("run", Map.class).invoke(null, mod.get("entrypoints"));
	}

	public static class Loop {
		public static void run(Map<String, List<String>> entrypoints) throws Exception {
			// Main and client entrypoints run in one process and share static state. On a
			// dedicated server, client entrypoints never run.
			for (String name : entrypoints.get("main")) {
				((ModInitializer) Class.forName(name).getConstructor().newInstance()).onInitialize();
			}
			for (String name : entrypoints.get("client")) {
				((ClientModInitializer) Class.forName(name).getConstructor().newInstance()).onInitializeClient();
			}
			class_310 client = class_310.method_1551();
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				String line = in.nextLine();
				String[] words = line.trim().split(" +");
				switch (words[0]) {
					case "join" -> {
						class_3244 handler = new class_3244(new class_3222());
						// Listeners get null for the sender and server, which Fabric supplies.
						ServerPlayConnectionEvents.JOIN.listeners.forEach(listener -> listener.onPlayReady(handler, null, null));
						client.field_1724 = handler.field_14140;
						client.field_1687 = new class_1937();
					}
					case "leave" -> client.field_1724 = null;
					case "tick" -> {
						for (int i = Integer.parseInt(words[1]); i > 0; i--) {
							if (client.field_1724 != null) {
								// The server player doubles as the client player here and ages
								// only through this command. In Minecraft the client keeps a
								// separate player entity.
								client.field_1724.field_6012++;
							}
							ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(client));
						}
					}
					case "render" -> {
						float tickDelta = Float.parseFloat(words[1]);
						HudRenderCallback.EVENT.listeners.forEach(listener -> listener.onHudRender(new class_332(), ignoreFreeze -> tickDelta));
					}
					case "fall" -> System.out.print(client.field_1724.method_5747(Float.parseFloat(words[1]), 1.0F, new class_1282()) ? "" : "no fall damage\n");
					case "scale" -> {
						var data = ScaleTypes.BASE.getScaleData(client.field_1724);
						if (words.length > 1) {
							data.setScale(Float.parseFloat(words[1]));
						}
						System.out.println("scale " + data.getScale());
					}
					case "hide" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
					default -> System.out.println("unknown command: " + line);
				}
			}
		}
	}

	@Override
	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory factory) {
			transformerFactory = factory;
		}
		super.offer(internal);
	}

	@Override
	public String getName() {
		return "host";
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public IClassProvider getClassProvider() {
		return this;
	}

	@Override
	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}

	@Override
	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	@Override
	public IClassTracker getClassTracker() {
		return null;
	}

	@Override
	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	@Override
	public Collection<String> getPlatformAgents() {
		return List.of();
	}

	@Override
	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		return PARENT.getResourceAsStream(name);
	}

	@Override
	public URL[] getClassPath() {
		return new URL[0];
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		return Class.forName(name);
	}

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, PARENT);
	}

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return findClass(name, initialize);
	}

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
		return getClassNode(name, true, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
		return getClassNode(name, runTransformers, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
		InputStream in = getResourceAsStream(name.replace('.', '/') + ".class");
		if (in == null) {
			throw new ClassNotFoundException(name);
		}
		ClassNode node = new ClassNode();
		try (in) {
			new ClassReader(in).accept(node, readerFlags);
		}
		return node;
	}

	private record Key(String name) implements IPropertyKey {
	}

	@Override
	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	@Override
	public <T> T getProperty(IPropertyKey key) {
		return getProperty(key, null);
	}

	@Override
	public void setProperty(IPropertyKey key, Object value) {
		PROPERTIES.put(key, value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		return (T) PROPERTIES.getOrDefault(key, defaultValue);
	}

	@Override
	public String getPropertyString(IPropertyKey key, String defaultValue) {
		return getProperty(key, defaultValue);
	}
}
