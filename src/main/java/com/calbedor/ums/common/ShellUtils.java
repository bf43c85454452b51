package com.calbedor.ums.common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 可以执行命令行，获取命令行返回数据
 */
public class ShellUtils {
    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 结果数据封装
     */
    public static class CommandResult {

        /**
         * -1 when nothing ran or a failure happened before waitFor returned; otherwise the shell's
         * exit code.
         */
        public int    result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * 执行命令并且输出结果
     *
     * @param command 命令：String apkRoot="chmod 777 "+getPackageCodePath(); RootCommand(apkRoot);
     * @param isRoot  是否需要root权限执行
     * @return CommandResult 封装了result, successMsg, errorMsg
     */
    public static CommandResult execCmd(String command, boolean isRoot) {
        return execCmd(new String[]{command}, isRoot, true);
    }

    /**
     * 执行命令并且输出结果
     *
     * @param commands 命令：String apkRoot="chmod 777 "+getPackageCodePath(); RootCommand(apkRoot);
     * @param isRoot   是否需要root权限执行
     * @return CommandResult 封装了result, successMsg, errorMsg
     */
    public static CommandResult execCmd(List<String> commands, boolean isRoot) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }

    /**
     * 执行命令并且输出结果
     *
     * @param commands 命令数组
     * @param isRoot   是否需要root权限执行
     * @return CommandResult 封装了result, successMsg, errorMsg
     */
    public static CommandResult execCmd(String[] commands, boolean isRoot) {
        return execCmd(commands, isRoot, true);
    }

    /**
     * 执行命令，按需输出结果
     *
     * @param command         命令
     * @param isRoot          是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return CommandResult 封装了result, successMsg, errorMsg
     */
    public static CommandResult execCmd(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCmd(new String[]{command}, isRoot, isNeedResultMsg);
    }

    /**
     * 执行命令，按需输出结果
     *
     * @param command         命令
     * @param isRoot          是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return CommandResult 封装了result, successMsg, errorMsg
     */
    public static CommandResult execCmd(List<String> command, boolean isRoot, boolean isNeedResultMsg) {
        return execCmd(command == null ? null : command.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }

    /**
     * 执行命令，按需输出结果
     *
     * @param commands        命令数组
     * @param isRoot          是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return CommandResult
     */
    public static CommandResult execCmd(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        int result = -1;
        // A null or empty array returns (-1, null, null) without starting a process.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream os = null;
        try {
            // Commands go to the shell's standard input; isRoot chooses su over sh.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped. An array of only nulls still starts a shell that just
                // exits.
                if (command == null) {
                    continue;
                }
                // Encoded with the platform default charset.
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without exit the shell keeps reading stdin and waitFor never returns.
            os.writeBytes("exit\n");
            os.flush();

            // Both messages stay null when isNeedResultMsg is false, but the output is still read
            // so the shell never blocks on a full pipe before it exits.
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
            }
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // stderr is read on its own thread while stdout is read here, so neither pipe fills.
            final BufferedReader errorReader = errorResult;
            final StringBuilder errorText = errorMsg;
            Thread errorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s;
                        while ((s = errorReader.readLine()) != null) {
                            if (errorText != null) {
                                errorText.append(s);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            errorThread.start();
            String s;
            while ((s = successResult.readLine()) != null) {
                // Lines are joined without separators, so output "a\nb" becomes "ab".
                if (successMsg != null) {
                    successMsg.append(s);
                }
            }
            errorThread.join();
            result = process.waitFor();
        } catch (Exception e) {
            // Failures are only printed; the caller sees them only through result and the null or
            // partial messages.
            e.printStackTrace();
        } finally {

            // Runs on both the success and failure paths, and the process is destroyed in either
            // case.
            CloseUtils.closeIO(os, successResult, errorResult);

            if (process != null) {
                process.destroy();
            }
        }

        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString()
        );
    }
}
