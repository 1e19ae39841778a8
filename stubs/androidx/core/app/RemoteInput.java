// Stand-in for androidx.core.app.RemoteInput (androidx core): the reply input a notification action
// asks for. The code only passes it on, so it holds just the result key.
package androidx.core.app;

public final class RemoteInput {
    final String resultKey;

    RemoteInput(String resultKey) {
        this.resultKey = resultKey;
    }
}
