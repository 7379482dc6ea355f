/*
 * Checks full content against universal core mode for several narutomod versions. Each case builds
 * a Fresh copy, registers a proxy ModContainer that reports id narutomod and the given version
 * with that copy's Loader, then asks NarutoModRuntime.isFullContentEnabled.
 */
package com.dalnevo.jutsus.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import com.dalnevo.jutsus.Fresh;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NarutoModRuntimeTest {
    private static final String RUNTIME = "com.dalnevo.jutsus.compat.NarutoModRuntime";

    /** Full content for the given narutomod version (null: narutomod absent), in a fresh copy of the mod. */
    private static boolean fullContent(String version) {
        Fresh fresh = new Fresh();
        if (version != null) {
            Class<?> container = fresh.type("net.minecraftforge.fml.common.ModContainer");
            // The proxy must implement the ModContainer interface of the fresh loader, or that
            // copy's Loader would not accept it. Every method other than getModId and getVersion
            // returns null, which throws if the method's return type is primitive.
            Object mod = Proxy.newProxyInstance(container.getClassLoader(), new Class<?>[] {container}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getModId": return "narutomod";
                    case "getVersion": return version;
                    default: return null;
                }
            });
            Object loader = fresh.call("net.minecraftforge.fml.common.Loader", "instance");
            try {
                loader.getClass().getMethod("addMod", container).invoke(loader, mod);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return (Boolean) fresh.call(RUNTIME, "isFullContentEnabled");
    }

    @AfterEach
    void clearProperty() {
        // The system property is JVM-wide and not part of the fresh copy, so it is cleared after
        // each test or it would force core mode in the next one.
        System.clearProperty("naruto_jutsu_addon.forceCoreOnly");
    }

    @Test
    void the032FamilyGivesFullContent() {
        assertEquals(true, fullContent("0.3.2"));
        assertEquals(true, fullContent("0.3.2-beta"));
        assertEquals(true, fullContent("0.3.2.1"));
    }

    @Test
    void otherVersionsAndAnAbsentNarutomodGiveUniversalCore() {
        assertEquals(false, fullContent("0.3.1"));
        assertEquals(false, fullContent("0.3.20"));
        assertEquals(false, fullContent(null));
    }

    @Test
    void theSystemPropertyForcesCore() {
        System.setProperty("naruto_jutsu_addon.forceCoreOnly", "true");
        assertEquals(false, fullContent("0.3.2"));
    }
}
