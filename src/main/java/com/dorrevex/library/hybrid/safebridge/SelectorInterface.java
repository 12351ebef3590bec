/*
 * Callback that receives the list of entries a user picked from a selection screen.
 */
package com.dorrevex.library.hybrid.safebridge;

import com.dorrevex.library.hybrid.entity.TeacherSelectorEntity;

import java.util.List;

/**
 * 通讯簿选择接口
 *
 */
public interface SelectorInterface {

    void selectedPerson(List<TeacherSelectorEntity> list);

}
