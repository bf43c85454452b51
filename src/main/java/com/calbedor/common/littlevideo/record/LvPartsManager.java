/*
 * Keeps the recorded parts in recording order, along with the observers that are told about
 * deletions. Parts are appended through addClipInfo, and getPartsPathList and getDuration read the
 * list in that order. Deleting the last part or all parts removes the files first and then
 * notifies each observer. deletePart removes a middle part silently, and routes the final part
 * through deleteLastPart so observers hear of it.
 */
package com.calbedor.common.littlevideo.record;

import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.microvideo.record.AHUGCPartsManagerAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts recorded so far, in order. Deleting parts removes their files and tells the observers,
 * so the recorder can rewind its timer.
 */
public class LvPartsManager implements AHUGCPartsManagerAction {

    public interface IPartsChange {
        void onDeleteLastPart();

        void onDeleteAllParts();
    }

    /**
     * getPartsList hands out this list itself, so changes a caller makes to it change the
     * manager's parts.
     */
    private final List<PartInfo> mParts = new ArrayList<>();
    private final List<IPartsChange> mObservers = new ArrayList<>();

    public void setPartsManagerObserver(IPartsChange observer) {
        // Null and duplicate observers are skipped, so each observer is notified once per
        // deletion.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removePartsManagerObserver(IPartsChange observer) {
        mObservers.remove(observer);
    }

    public List<PartInfo> getPartsList() {
        return mParts;
    }

    @Override
    public List<String> getPartsPathList() {
        List<String> paths = new ArrayList<>();
        for (PartInfo part : mParts) {
            paths.add(part.getPath());
        }
        return paths;
    }

    @Override
    public void addClipInfo(PartInfo partInfo) {
        if (partInfo != null) {
            mParts.add(partInfo);
        }
    }

    @Override
    public void deleteLastPart() {
        if (mParts.isEmpty()) {
            return;
        }
        deleteFile(mParts.remove(mParts.size() - 1));
        // Iterates over a copy so an observer may remove itself during the callback without a
        // ConcurrentModificationException.
        for (IPartsChange observer : new ArrayList<>(mObservers)) {
            observer.onDeleteLastPart();
        }
    }

    @Override
    public void deleteAllParts() {
        for (PartInfo part : mParts) {
            deleteFile(part);
        }
        mParts.clear();
        for (IPartsChange observer : new ArrayList<>(mObservers)) {
            observer.onDeleteAllParts();
        }
    }

    /** Deletes the part with this index (its place in the recording order). */
    @Override
    public void deletePart(int clipId) {
        for (int i = 0; i < mParts.size(); i++) {
            if (mParts.get(i).getIndex() == clipId) {
                // Only removing the final part notifies observers; a middle part is removed and
                // its file deleted with no callback. An index that matches no part does nothing.
                if (i == mParts.size() - 1) {
                    deleteLastPart();
                } else {
                    deleteFile(mParts.remove(i));
                }
                return;
            }
        }
    }

    /** The recorded duration of all parts, in milliseconds. */
    @Override
    public int getDuration() {
        long duration = 0;
        for (PartInfo part : mParts) {
            duration += part.getDuration();
        }
        return (int) duration;
    }

    private static void deleteFile(PartInfo part) {
        if (part != null && part.getPath() != null) {
            new File(part.getPath()).delete();
        }
    }
}
