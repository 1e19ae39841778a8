/*
 * Plain mutable holder for the state of a list item, with no checks on the values set.
 */
package settings;

public class Options {
	public int selected;
	public int offset;
	public int position;
	public boolean size;
	public boolean expanded;
	
	/**
	 * isSelected and setSelected use the boolean field size, while getSize and setSize use the int
	 * field selected.
	 */
	public boolean isSelected(){
		return size;
	}
	public int getSize(){
		return selected;
	}
	public void setSize(int pos){
		selected=pos;
	}
	public void setExpanded(boolean e){
		expanded=e;
	}
	public int getPosition(){
		return position;
	}
	public void setPosition(int pos){
		position=pos;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public void setSelected(boolean isselected) {
		this.size = isselected;
	}
	public boolean isExpanded(){
		return expanded;
	}
}
