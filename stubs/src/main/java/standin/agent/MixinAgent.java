// Stand-in for the launcher's Mixin bootstrap: a java agent that applies the mixin configs named in its argument at class load.
package standin.agent;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.MixinEnvironment.*;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public final class MixinAgent {
    static IMixinTransformerFactory factory;
    static IConsumer<Phase> phases;
    static final String[] SKIP = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.", "standin.agent."};

    public static void premain(String args, Instrumentation inst) {
        System.getProperties().putIfAbsent("mixin.service", Service.class.getName());
        System.getProperties().putIfAbsent("mixin.debug.countInjections", "true"); // an injector that finds no target fails
        MixinBootstrap.init();
        // Configs come only from this agent argument, while under Forge each mod jar declares its
        // own mixin configs.
        for (String cfg : (args == null ? "" : args).split(",")) if (!cfg.isBlank()) Mixins.addConfiguration(cfg.trim());
        phases.accept(Phase.DEFAULT);
        IMixinTransformer mixer = factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                if (loader == null || redefined != null || name == null) return null;
                String dotted = name.replace('/', '.');
                for (String p : SKIP) if (dotted.startsWith(p)) return null;
                try {
                    byte[] out = mixer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) { // a failed mixin must fail the run, not load the class unmixed
                    System.err.println("Mixin failed on " + dotted + ": " + t);
                    t.printStackTrace();
                    return new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
                }
            }
        });
    }

    /** The Mixin service: classes and bytes from the application class loader. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();
        @Override public String getName() { return "StandIn"; }
        @Override public boolean isValid() { return true; }
        @Override public void offer(IMixinInternal internal) {
            if (internal instanceof IMixinTransformerFactory f) factory = f;
            super.offer(internal);
        }
        @Override public Collection<String> getPlatformAgents() { return List.of(Platform.class.getName()); }
        @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_17; }
        @Override protected ILogger createLogger(String name) {
            return new LoggerAdapterAbstract(name) {
                @Override public String getType() { return "stderr"; }
                @Override public void catching(Level level, Throwable t) { log(level, "Catching", t); }
                @Override public void log(Level level, String msg, Object... args) {
                    FormattedMessage m = new FormattedMessage(msg, args);
                    log(level, m.getMessage(), m.getThrowable());
                }
                @Override public void log(Level level, String msg, Throwable t) {
                    if (level.ordinal() > Level.WARN.ordinal()) return;
                    System.err.println("[mixin/" + level + "] " + msg);
                    if (t != null) t.printStackTrace();
                }
                @Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing", t); return t; }
            };
        }
        @Override public IClassProvider getClassProvider() { return this; }
        @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
        @Override public ITransformerProvider getTransformerProvider() { return null; }
        @Override public IClassTracker getClassTracker() { return null; }
        @Override public IMixinAuditTrail getAuditTrail() { return null; }
        @Override public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }
        @Override public URL[] getClassPath() { return new URL[0]; }
        @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, LOADER); }
        @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
        @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
        @Override public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
        @Override public ClassNode getClassNode(String name, boolean transformers) throws ClassNotFoundException { return getClassNode(name, transformers, 0); }
        @Override public ClassNode getClassNode(String name, boolean transformers, int flags) throws ClassNotFoundException {
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                ClassNode node = new ClassNode();
                new ClassReader(in.readAllBytes()).accept(node, flags);
                return node;
            } catch (java.io.IOException e) { throw new ClassNotFoundException(name, e); }
        }
    }

    /** The platform agent: gives the side and hands over the phase consumer. */
    public static final class Platform extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() {}
        /**
         * The side comes from the mixin.side property and defaults to CLIENT, while under Forge it
         * follows the launch distribution.
         */
        @Override public String getSideName() { return System.getProperty("mixin.side", "CLIENT"); }
        @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
        @Override public void wire(Phase phase, IConsumer<Phase> consumer) { super.wire(phase, consumer); phases = consumer; }
    }

    /** Mixin's global properties: a plain map. */
    public static final class Props implements IGlobalPropertyService {
        private final Map<String, Object> map = new HashMap<>();
        record Key(String name) implements IPropertyKey {}
        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key) { return (T) map.get(((Key) key).name()); }
        @Override public void setProperty(IPropertyKey key, Object value) { map.put(((Key) key).name(), value); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) map.getOrDefault(((Key) key).name(), def); }
        @Override public String getPropertyString(IPropertyKey key, String def) { Object v = map.get(((Key) key).name()); return v == null ? def : v.toString(); }
    }
}
