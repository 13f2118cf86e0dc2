// Stand-in for the tag flow layout library: told which tag positions a tap handed on.
package com.hhl.library;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
