/*
 * Mutable holder for an int type, a String title and an int row id, exposed both as public fields
 * and through getters and setters.
 */
package app.prayer;

public class ContentRef {
	public int type;
	public String title;
	public int rowId;
	public int getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public int getRowId() {
		return rowId;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
}
