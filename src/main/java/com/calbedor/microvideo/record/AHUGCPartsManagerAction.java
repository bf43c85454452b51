/*
 * Declares how recorded clip parts are managed: adding part info, reading back their file paths
 * and total duration, and deleting the last part, one part by id, or all of them.
 */
package com.calbedor.microvideo.record;

import com.calbedor.common.littlevideo.entity.PartInfo;

import java.util.List;

public interface AHUGCPartsManagerAction {

    List<String> getPartsPathList();

    void addClipInfo(PartInfo partInfo);

    void deleteLastPart();

    void deleteAllParts();

    void deletePart(int clipId);

    int getDuration();
}
