// Stand-in for androidx.lifecycle.ViewModel (AndroidX lifecycle): state that an activity keeps while it lives.
package androidx.lifecycle;

public abstract class ViewModel {
}
