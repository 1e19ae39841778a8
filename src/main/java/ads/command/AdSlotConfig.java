/*
 * Holds the settings of one ad slot. The constructor sets every field except priority, and plain
 * getters read them back. Only mode and priority can change after construction, through their
 * setters.
 */
package ads.command;

public class AdSlotConfig {
	public final String slotId;
	public final boolean enabled;
	public final String slotName;
	public final int retryCount;
	public final int position;
	public final String label;
	public final String description;
	public final boolean muted;
	public final Integer duration;
	public final boolean skippable;
	/**
	 * The constructor sets this to "normal"; setMode can replace it later.
	 */
	public String mode;
	public final int slotType;
	/**
	 * The constructor never sets this, so getPriority returns null until setPriority is called.
	 */
	public Integer priority;

	/**
	 * The parameter order differs from the field order: slotType comes second and retryCount comes
	 * near the end. Positional callers must follow this signature, not the field list.
	 */
	public AdSlotConfig(String slotId, int slotType, boolean enabled, String slotName,
		Integer duration, boolean muted, int position, String label,
		String description, int retryCount, boolean skippable) {
		this.mode = "normal";
		this.slotId = slotId;
		this.slotType = slotType;
		this.enabled = enabled;
		this.slotName = slotName;
		this.duration = duration;
		this.muted = muted;
		this.position = position;
		this.label = label;
		this.description = description;
		this.retryCount = retryCount;
		this.skippable = skippable;
	}

	public Integer getPriority() {
		return this.priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return this.mode;
	}

	public String getSlotId() {
		return this.slotId;
	}

	public int getSlotType() {
		return this.slotType;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public String getSlotName() {
		return this.slotName;
	}

	public Integer getDuration() {
		return this.duration;
	}

	public boolean isMuted() {
		return this.muted;
	}

	public int getPosition() {
		return this.position;
	}

	public String getLabel() {
		return this.label;
	}

	public String getDescription() {
		return this.description;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public boolean isSkippable() {
		return this.skippable;
	}
}
