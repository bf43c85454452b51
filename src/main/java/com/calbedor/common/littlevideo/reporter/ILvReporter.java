package com.calbedor.common.littlevideo.reporter;

import com.braretia.microvideo.support.ILogReporter;

/**
 * Receives the little video module's reports, failures and exceptions: the engine's log reporter.
 */
public interface ILvReporter extends ILogReporter {
}
