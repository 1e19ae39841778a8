// Stand-in for androidx.work.OneTimeWorkRequest (WorkManager): one run of a worker class.
package androidx.work;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class OneTimeWorkRequest {
    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final Data inputData;
    final Constraints constraints;
    final Set<String> tags;

    OneTimeWorkRequest(Builder b) {
        workerClass = b.workerClass;
        inputData = b.inputData;
        constraints = b.constraints;
        tags = new LinkedHashSet<>(b.tags);
        tags.add(workerClass.getName());
    }

    public UUID getId() { return id; }

    public static final class Builder {
        final Class<? extends ListenableWorker> workerClass;
        Data inputData = Data.EMPTY;
        Constraints constraints = new Constraints.Builder().build();
        final Set<String> tags = new LinkedHashSet<>();

        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setInputData(Data data) { inputData = data; return this; }
        public Builder setConstraints(Constraints c) { constraints = c; return this; }
        public Builder addTag(String tag) { tags.add(tag); return this; }

        public OneTimeWorkRequest build() { return new OneTimeWorkRequest(this); }
    }
}
