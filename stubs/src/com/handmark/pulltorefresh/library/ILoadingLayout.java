// Stand-in for the pull-to-refresh library (this variant is not served): the header's label setter.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
