// Part of the host stand-in: log4j's logger factory for the game, so every logger (the mod's and the
// coremod's) writes "log: LEVEL message" lines to the game's output.
package net.minecraftforge.fml.standin;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.message.MessageFactory;
import org.apache.logging.log4j.message.ParameterizedMessageFactory;
import org.apache.logging.log4j.simple.SimpleLogger;
import org.apache.logging.log4j.spi.ExtendedLogger;
import org.apache.logging.log4j.spi.LoggerContext;
import org.apache.logging.log4j.spi.LoggerContextFactory;
import org.apache.logging.log4j.util.PropertiesUtil;

public final class StandinLogging implements LoggerContextFactory {
    private static final LoggerContext CONTEXT = new LoggerContext() {
        @Override
        public Object getExternalContext() {
            return null;
        }

        @Override
        public ExtendedLogger getLogger(String name) {
            // Each getLogger call builds a new logger and hasLogger always answers false, unlike
            // log4j's own contexts, which keep their loggers by name.
            return logger(name, ParameterizedMessageFactory.INSTANCE);
        }

        @Override
        public ExtendedLogger getLogger(String name, MessageFactory factory) {
            return logger(name, factory == null ? ParameterizedMessageFactory.INSTANCE : factory);
        }

        @Override
        public boolean hasLogger(String name) {
            return false;
        }

        @Override
        public boolean hasLogger(String name, MessageFactory factory) {
            return false;
        }

        @Override
        public boolean hasLogger(String name, Class<? extends MessageFactory> factoryClass) {
            return false;
        }
    };

    /** A logger whose lines become "log: LEVEL message" output lines. */
    public static ExtendedLogger logger(String name, MessageFactory factory) {
        PrintStream lines = new PrintStream(new OutputStream() {
            private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();

            @Override
            public void write(int b) {
                if (b == '\n') {
                    Host.print("log", new String(line.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
                    line.reset();
                } else if (b != '\r') {
                    line.write(b);
                }
            }
        }, true);
        // The properties are empty, so each logger stays at INFO with no name, date or context map
        // shown, unlike log4j's SimpleLoggerContext, which reads its simplelog settings.
        return new SimpleLogger(name, Level.INFO, false, false, false, false, null, factory,
                new PropertiesUtil(new java.util.Properties()), lines);
    }

    @Override
    public LoggerContext getContext(String fqcn, ClassLoader loader, Object external, boolean current) {
        return CONTEXT;
    }

    @Override
    public LoggerContext getContext(String fqcn, ClassLoader loader, Object external, boolean current, URI location, String name) {
        return CONTEXT;
    }

    @Override
    public void removeContext(LoggerContext context) {
    }
}
