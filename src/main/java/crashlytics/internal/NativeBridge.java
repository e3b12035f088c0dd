/*
 * Stands in for a native crash component that arrives later through a Deferred. The constructor
 * registers a callback that stores the component in an atomic reference once it is provided. The
 * query methods read that reference and give empty answers while it is null. openSession instead
 * hands its call to the Deferred, so the call is made against the real component.
 */
package crashlytics.internal;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import inject.Deferred;
import inject.Provider;
import model.SessionData;
import model.SessionMetadata;

public final class NativeBridge implements NativeComponent {

    private final Deferred<NativeComponent> nativeProvider;
    /**
     * Written by onComponentReady and read by each query method; AtomicReference makes that single
     * write visible to queries on other threads.
     */
    private final AtomicReference<NativeComponent> nativeComponent = new AtomicReference<>(null);
    // Handed out while the native component has not become available yet.
    private static final NativeFiles nullFiles = new NativeFiles() {
        @Override
        public File getAppFile() {
            return null;
        }

        @Override
        public File getDeviceFile() {
            return null;
        }

        @Override
        public File getInternalFile() {
            return null;
        }

        @Override
        public File getMetadataFile() {
            return null;
        }

        @Override
        public SessionData.AppInfo getAppInfo() {
            // Like every getter in this object, it returns null, so callers get null for each file
            // and for the app info.
            return null;
        }

        @Override
        public File getSessionFile() {
            return null;
        }

        @Override
        public File getMinidumpFile() {
            return null;
        }
    };

    public NativeBridge(Deferred<NativeComponent> nativeProvider) {
        this.nativeProvider = nativeProvider;
        nativeProvider.whenAvailable(this::onComponentReady);
    }

    private void onComponentReady(Provider<NativeComponent> nativeProvider) {
        Logger.getInstance().debug("Crashlytics native component now available.");
        nativeComponent.set(nativeProvider.get());
    }

    @Override
    @NonNull
    public NativeFiles getFilesForSession(@NonNull String sessionId) {
        NativeComponent nativeComponent = this.nativeComponent.get();
        // Until the component is stored, every session gets the same shared nullFiles object.
        return nativeComponent == null ? nullFiles : nativeComponent.getFilesForSession(sessionId);
    }

    @Override
    public boolean hasNativeComponent() {
        NativeComponent nativeComponent = this.nativeComponent.get();
        // False until the component is stored, then whatever the component itself reports.
        return nativeComponent != null && nativeComponent.hasNativeComponent();
    }

    @Override
    public boolean hasNativeSession(@NonNull String sessionId) {
        NativeComponent nativeComponent = this.nativeComponent.get();
        return nativeComponent != null && nativeComponent.hasNativeSession(sessionId);
    }

    @Override
    public void openSession(@NonNull String sessionId, @NonNull String firebaseSessionId, long timestamp, @NonNull SessionMetadata metadata) {
        Logger.getInstance().verbose("Deferring native open session: " + sessionId);
        // Unlike the queries, this does not read the atomic reference. All four arguments are
        // captured in a lambda, and the call runs when whenAvailable invokes it with a provider.
        this.nativeProvider.whenAvailable(provider -> openSessionWhenReady(sessionId, firebaseSessionId, timestamp, metadata, provider));
    }

    private static void openSessionWhenReady(String sessionId, String firebaseSessionId, long timestamp, SessionMetadata metadata, Provider<NativeComponent> nativeComponentProvider) {
        nativeComponentProvider.get().openSession(sessionId, firebaseSessionId, timestamp, metadata);
    }
}
