// Stand-in for coil.ComponentRegistry (Coil 2): the decoders an ImageLoader tries before its own bitmap decoding.
package coil;

import coil.decode.Decoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only decoder factories are kept here; Coil's registry also holds interceptors, mappers, keyers
 * and fetchers.
 */
public final class ComponentRegistry {
    public final List<Decoder.Factory> decoderFactories;

    private ComponentRegistry(List<Decoder.Factory> factories) {
        decoderFactories = Collections.unmodifiableList(factories);
    }

    public static final class Builder {
        private final List<Decoder.Factory> factories = new ArrayList<>();

        public Builder add(Decoder.Factory factory) {
            factories.add(factory);
            return this;
        }

        public ComponentRegistry build() {
            return new ComponentRegistry(new ArrayList<>(factories));
        }
    }
}
