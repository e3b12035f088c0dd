/*
 * Subscribes a rollouts listener built from user metadata to an analytics connector that may only
 * become available later. register returns at once, and the subscription happens inside the
 * Deferred callback.
 */
package crashlytics.internal;

import inject.Deferred;
import inject.Provider;
import metadata.UserMetadata;
import interop.AnalyticsConnector;

public class RolloutsRegistrar {

    private final Deferred<AnalyticsConnector> provider;

    public RolloutsRegistrar(Deferred<AnalyticsConnector> analyticsProvider) {
        this.provider = analyticsProvider;
    }

    public void register(UserMetadata userMetadata) {
        // Null metadata only logs a warning and registers nothing.
        if (userMetadata == null) {
            Logger.getInstance().warning("Didn't successfully register with UserMetadata for rollouts listener");
            return;
        }
        RolloutsSubscriber subscriber = new RolloutsSubscriber(userMetadata);
        this.provider.whenAvailable(connectorProvider -> registerSubscriber(subscriber, connectorProvider));
    }

    private static void registerSubscriber(RolloutsSubscriber subscriber, Provider<AnalyticsConnector> analyticsProvider) {
        // The debug message follows registerListener, so it is logged only if that call returns
        // normally.
        analyticsProvider.get().registerListener("firebase", subscriber);
        Logger.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
    }
}
