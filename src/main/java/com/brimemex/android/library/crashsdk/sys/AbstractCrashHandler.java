/*
 * Keeps crash artifacts on disk under one root directory and uploads them, as the base class for
 * each crash-type handler. When the class loads, it picks a base directory, prepares storage and
 * appends the root directory name. It then deletes the crash files with the smallest numeric names
 * until free space, total size and file count are within limits. init() creates the crash type's
 * environment directory and calls report(), which pairs each crash file with its .env, .guid and
 * .ext files by base name and uploads them through NetCoreAPI. Subclasses call recordCrash to copy
 * the app's extra file and write the environment JSON that report() later needs.
 */
package com.brimemex.android.library.crashsdk.sys;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import com.brimemex.android.library.crashsdk.environment.BaseEnvironment;
import com.brimemex.android.library.crashsdk.environment.CrashEnvironmentHolder;
import com.brimemex.android.library.crashsdk.environment.RunningEnvironmentHolder;
import com.brimemex.android.library.crashsdk.log.Logger;
import com.brimemex.android.library.crashsdk.net.NetCallback;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.open.DeveloperAPI;
import com.brimemex.android.library.crashsdk.storage.StorageHelper;
import com.brimemex.android.library.crashsdk.utils.DiskUtil;
import com.brimemex.android.library.crashsdk.utils.ExtraFileStates;
import com.brimemex.android.library.crashsdk.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getCrashType(), which picks the crash directory and the upload type; every
 * path method below is built from it and from the shared static baseCrashPath.
 */
public abstract class AbstractCrashHandler implements CrashHandler {

    protected static final Logger LOG = Logger.create("CrashSDK.AbstractCrashHandler");

    /**
     * Copied once when the class initializes, so CrashCore.init must have set CrashCore.sContext
     * before any handler class loads; initBasePath dereferences it, and later changes to
     * CrashCore.sContext are not seen here.
     */
    protected static Context sContext = CrashCore.sContext;
    /**
     * Static, so all handler subclasses share one root, and each crash type gets its own directory
     * beneath it.
     */
    protected static String baseCrashPath;
    /**
     * Process-wide environment singletons: the running one is collected in CrashCore.init, and the
     * crash one is collected in recordCrash.
     */
    protected final BaseEnvironment crashEnvironment = CrashEnvironmentHolder.getInstance();
    protected final BaseEnvironment runningEnvironment = RunningEnvironmentHolder.getInstance();

    static {
        Logger.create("AbstractCrashHandler").debug("static_init");
        initBasePath();
        // StorageHelper receives the path before the root directory name is appended.
        StorageHelper.prepare(sContext, baseCrashPath);
        baseCrashPath = baseCrashPath + File.separator +
                CrashFileConstants.FileNames.ROOT_DIR_NAME;

        // Trimming runs once per process, when the class loads, before any handler's init()
        // reports files.
        ensureFileDirSpace();
    }

    /**
     * 控制文件目录大小不要超过阈值
     */
    private static boolean ensureFileDirSpace() {
        // Stays false unless a check made after a deletion passes.
        boolean withinLimits = false;
        final File parent = new File(baseCrashPath);
        LOG.info("ensureFileDirSpace: enter base " + baseCrashPath);

        // With no root directory there is nothing to trim, so this counts as within limits.
        if (!parent.exists()) {
            LOG.info("ensureFileDirSpace: base dir not exists.");
            return true;
        }

        long usableDiskSize = DiskUtil.getUsableSpace();
        long currentDiskSize = FileUtils.getDirSize(parent);
        int crashFilesNumber = FileUtils.getCrashFileCount(parent);
        LOG.info("ensureFileDirSpace: usableDiskSize " + usableDiskSize);
        LOG.info("ensureFileDirSpace: currentDiskSize " + currentDiskSize);
        LOG.info("ensureFileDirSpace: crashFilesNumber " + crashFilesNumber);

        // All three limits must hold together; for example, 35 crash files with enough free space
        // and a small total size still fail the 30-file limit and lead to deletion.
        if (usableDiskSize >= CrashConstants.DiskLimits.MIN_FREE_DISK_SPACE
            && currentDiskSize <= CrashConstants.DiskLimits.MAX_TOTAL_SIZE
            && crashFilesNumber <= CrashConstants.DiskLimits.MAX_FILE_COUNT) {
            return true;
        }

        LOG.info("ensureFileDirSpace: start sort.");
        List<File> crashFiles = FileUtils.listCrashFiles(parent);
        // Sorts by the numeric value of the base name, ascending, so 9 comes before 10, where a
        // string sort would reverse them; each base name must parse as a long, or parseLong throws
        // NumberFormatException.
        Collections.sort(crashFiles, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                String fileName1 = FileUtils.getBaseName(f1);
                String fileName2 = FileUtils.getBaseName(f2);
                if (Long.parseLong(fileName1) == Long.parseLong(fileName2)) {
                    return 0;
                } else {
                    return (Long.parseLong(fileName1) > Long.parseLong(fileName2)) ? 1 : -1;
                }
            }
        });

        //从最旧的文件开始删除，直到满足空间和数量条件
        for (File file : crashFiles) {
            LOG.info("ensureFileDirSpace: start clean.");
            // The companion dump, meta and guid paths are derived from the crash file before it is
            // deleted.
            String dumpPath = FileUtils.getDumpPath(file);
            String metaPath = FileUtils.getMetaPath(file);
            String guidPath = FileUtils.getGuidPath(file);
            boolean crashDeleted = FileUtils.deleteFile(file);
            boolean dumpDeleted = FileUtils.deletePath(dumpPath);
            boolean metaDeleted = FileUtils.deletePath(metaPath);
            boolean guidDeleted = FileUtils.deletePath(guidPath);
            // All four deletions have already run; the message is logged only when every one of
            // them reports success.
            if (crashDeleted & dumpDeleted & metaDeleted & guidDeleted) {
                LOG.info("operating delete dump：" + FileUtils.getBaseName(file));
            }
            // Re-measures after each deletion; with 35 files and only the count over the limit,
            // the loop stops after the fifth-smallest file is removed.
            long allSize = FileUtils.getDirSize(parent);
            int fileNum = FileUtils.getCrashFileCount(parent);
            long usableSize = DiskUtil.getUsableSpace();
            if (usableSize >= CrashConstants.DiskLimits.MIN_FREE_DISK_SPACE
                    && allSize <= CrashConstants.DiskLimits.MAX_TOTAL_SIZE
                    && fileNum <= CrashConstants.DiskLimits.MAX_FILE_COUNT) {
                LOG.info("now the device usable disk size is " + usableSize);
                LOG.info("now all the CrashSDK files size is " + allSize);
                LOG.info("now all the CrashSDK files num is " + fileNum);
                withinLimits = true;
                break;
            }
            LOG.info("Last check the CrashSDK file's size and num.");
        }

        // False when every crash file has been deleted without meeting the limits, for example
        // when free disk space stays below 200M because of other data on the device.
        return withinLimits;
    }

    private static void initBasePath() {
        if (baseCrashPath == null) {
            // External app storage is chosen only when it is mounted or not removable and
            // DeveloperAPI enables it; every other case uses the internal files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !(Environment.isExternalStorageRemovable())) {
                if (DeveloperAPI.INSTANCE.sExternalPath) {
                    baseCrashPath = sContext.getExternalFilesDir(null).getPath();
                } else {
                    baseCrashPath = sContext.getFilesDir().getPath();
                }
            } else {
                baseCrashPath = sContext.getFilesDir().getPath();
            }
        }
    }

    private void initCrashEnvironmentDir() {
        if (baseCrashPath == null) {
            LOG.debug("/initCrashEnvironmentDir.result：failure, because of the path is null.");
            return;
        }
        // Creates <crash dir>/environment; mkdirs also creates the crash type's directory if it is
        // missing, and its result is only logged.
        File environmentDir = new File(getEnvironmentDirPath());
        if (!environmentDir.exists()) {
            boolean environmentDirResult = environmentDir.mkdirs();
            LOG.debug("/initCrashEnvironmentDir.result：" + environmentDirResult);
            LOG.debug("/initCrashEnvironmentDir.path：" + environmentDir.getAbsolutePath());
        }
    }

    //返回true代表额外文件复制成功
    private boolean recordExtraFile(String dumpFilePath) {
        // Covers both a null and an empty path.
        if (TextUtils.isEmpty(CrashCore.INSTANCE.extraFilePath)) {
            // Overwrites the state only while it still holds "-1", so a state set earlier is kept.
            if ("-1".equals(CrashCore.INSTANCE.extraFileState)) {
                CrashCore.INSTANCE.extraFileState = ExtraFileStates.fromMessage("extraFilePath is null");
            }
            LOG.debug("app extraFile: extraFilePath is null");
            return false;
        }

        File extraFilePathOrigin = new File(CrashCore.INSTANCE.extraFilePath);
        if (!extraFilePathOrigin.exists()) {
            CrashCore.INSTANCE.extraFileState = ExtraFileStates.fromMessage("extraFilePath does not exist");
            LOG.debug("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + "  does not exist");
            return false;
        } else if (!extraFilePathOrigin.isFile()) {
            CrashCore.INSTANCE.extraFileState = ExtraFileStates.fromMessage("extraFilePath is not a file");
            LOG.debug("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + " is not a file");
            return false;
        } else if (extraFilePathOrigin.length() > CrashCore.INSTANCE.extraFileMaxSize) {
            CrashCore.INSTANCE.extraFileState = ExtraFileStates.fromMessage("extraFilePath is longer than 2M");
            LOG.debug("app extraFile error: " + CrashCore.INSTANCE.extraFilePath + " is longer than 2M");
            return false;
        }

        // The dump path is checked only after the extra file passes its checks, so an extra-file
        // error takes precedence in the state.
        if (dumpFilePath == null) {
            CrashCore.INSTANCE.extraFileState = ExtraFileStates.fromMessage("dumpFilePath is null");
            LOG.debug("app extraFile error: dumpFilePath is null");
            return false;
        }

        File dumpFile = new File(dumpFilePath);
        if (!dumpFile.exists()) {
            CrashCore.INSTANCE.extraFileState = ExtraFileStates.fromMessage("dumpFilePath is no-existent");
            LOG.debug("app extraFile error: " + dumpFilePath + "  does not exist");
            return false;
        }

        try {
            // The copy is named after the dump file's base name, the same key report() uses to
            // find it next to the crash file.
            String extraFilePathNew = getExtraLogPath() + File.separator + FileUtils.getBaseName(dumpFile) + CrashFileConstants.FileNames.EXT_SUFFIX;
            LOG.debug("app extraFile path = " + extraFilePathOrigin.getAbsolutePath());
            boolean success = FileUtils.copyFile(extraFilePathOrigin, new File(extraFilePathNew), true);
            LOG.debug("extraFile create success: " + success);
            if (!success) {
                CrashCore.INSTANCE.extraFileState = ExtraFileStates.fromMessage("extraFilePath copyFile failed");
            }
            return success;
        } catch (Exception e) {
            CrashCore.INSTANCE.extraFileState = ExtraFileStates.fromMessage("extraFilePath copyFile failed,e=" + e.getMessage());
            LOG.error("extraFile create fail:", e);
            return false;
        }

    }

    @Override
    public String getCrashPath() {
        // One directory per crash type under the shared root; the environment and extraFile
        // directories sit inside it.
        return baseCrashPath + File.separator +
                getCrashType().getCrashDirName();
    }

    public String getEnvironmentDirPath() {
        return getCrashPath() + File.separator +
                CrashFileConstants.FileNames.ENVIRONMENT_DIR_NAME;
    }

    public String getExtraLogPath() {
        return getCrashPath() + File.separator +
                CrashFileConstants.FileNames.EXTRA_FILE_DIR_NAME;
    }

    /**
     * 同步进行初始化，初始化崩溃存储信息
     */
    @Override
    public void init() {
        // Runs synchronously on the caller's thread: the directory is created first, then every
        // pending crash file is reported.
        LOG.debug(this + "：init()");

        //初始化当前环境存储目录
        initCrashEnvironmentDir();

        //上报到服务端
        report();
    }

    /**
     * The base implementation uses only crashPath. Its result reaches the crash environment JSON
     * through extraFileState rather than the return value.
     */
    protected void record(@Nullable String crashPath, @Nullable Thread crashedThread, @Nullable Throwable crashedThrowable) {
        recordExtraFile(crashPath);
        try {
            // Records the outcome in the crash environment JSON; a JSONException is only printed.
            crashEnvironment.getJson().put("extraFileState", CrashCore.INSTANCE.extraFileState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录一次崩溃：先 record()，再把崩溃环境与运行环境写入 environment/<基名>.env
     */
    protected void recordCrash(String crashPath, @Nullable Thread crashedThread, @Nullable Throwable crashedThrowable) {
        record(crashPath, crashedThread, crashedThrowable);
        crashEnvironment.collect();
        // Named by the crash file's base name, the same key report() uses; crashPath must be
        // non-null here, because new File(null) throws NullPointerException even though record()
        // accepts null.
        File environmentFile = new File(getEnvironmentDirPath() + File.separator +
                FileUtils.getBaseName(new File(crashPath)) + CrashFileConstants.FileNames.ENV_SUFFIX);
        try {
            JSONObject environmentJSON = new JSONObject();
            environmentJSON.put("running", runningEnvironment.getJson());
            environmentJSON.put("crash", crashEnvironment.getJson());
            // If writing fails, the crash file has no .env partner, and the next report() deletes
            // it without uploading.
            FileUtils.writeText(environmentFile, environmentJSON.toString());
        } catch (IOException | JSONException e) {
            LOG.error("recordCrash: write " + environmentFile.getAbsolutePath() + " failed", e);
        }
    }

    public void report() {
        LOG.debug(this + "：report()");
        ArrayList<File> crashFileList = new ArrayList<>();


        // Only the last path segment of the native library directory is kept; it is prefixed to
        // every guid value.
        String nativeLibDirName = new File(sContext.getApplicationInfo().nativeLibraryDir).getName();

        File crashDir = new File(getCrashPath());
        // A missing crash directory leaves the list empty, so nothing is uploaded.
        if (crashDir.exists() && crashDir.isDirectory()) {
            crashFileList.addAll(
                    Arrays.asList(Objects.requireNonNull(crashDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return FileUtils.isCrashFile(pathname);
                        }
                    }))));
        }

        LOG.debug(this + "：report.crashFile.getCrashSuffix：" + getCrashType().getCrashSuffix());
        LOG.debug(this + "：report.crashFile.size：" + crashFileList.size());
        // Descending numeric order, so the largest name is reported first, the reverse of the
        // order ensureFileDirSpace deletes in.
        Collections.sort(crashFileList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                String fileName1 = FileUtils.getBaseName(f1);
                String fileName2 = FileUtils.getBaseName(f2);
                if (Long.parseLong(fileName1) == Long.parseLong(fileName2)) {
                    return 0;
                } else {
                    return (Long.parseLong(fileName1) > Long.parseLong(fileName2)) ? -1 : 1;
                }
            }
        });

        for (final File currentCrashFile : crashFileList) {
            //计算路径删除
            final File crashGuidFile = new File(baseCrashPath + File.separator +
                    CrashFileConstants.FileNames.GUID_DIR_NAME + File.separator +
                    FileUtils.getBaseName(currentCrashFile) + CrashFileConstants.FileNames.GUID_SUFFIX);
            final File crashExtraFile = new File(getExtraLogPath() + File.separator +
                    FileUtils.getBaseName(currentCrashFile) + CrashFileConstants.FileNames.EXT_SUFFIX);
            final JSONObject guidJSON = new JSONObject();
            final String environmentFilePath = getEnvironmentDirPath() + File.separator + FileUtils.getBaseName(currentCrashFile) + CrashFileConstants.FileNames.ENV_SUFFIX;
            final File environmentFile = new File(environmentFilePath);
            // A crash file without an environment file is never uploaded; it is deleted together
            // with its guid and extra files.
            if (!environmentFile.exists()) {
                boolean deleteResultCrash = currentCrashFile.delete();
                boolean deleteResultGuid = crashGuidFile.delete();
                boolean deleteResultExtra = crashExtraFile.delete();
                LOG.debug(this + "：report.environmentFile doesn't exist: " + environmentFile.getAbsolutePath());
                LOG.debug(this + "：report.deleteCrashFile " + currentCrashFile.getName() + " Result：" + deleteResultCrash);
                LOG.debug(this + "：report.deleteCrashGuid " + crashGuidFile.getName() + " Result：" + deleteResultGuid);
                LOG.debug(this + "：report.deleteCrashExtraFile " + crashExtraFile.getName() + " Result：" + deleteResultExtra);
                continue;
            }

            //guid特性相关，可能没有
            if (crashGuidFile.exists()) {
                LOG.debug(this + "：report.guidFile：" + crashGuidFile.getName());
                try (Source source = Okio.source(crashGuidFile);
                     BufferedSource bufferedSource = Okio.buffer(source)) {
                    String line;
                    //每行前32个字符为key，第34个字符起为value；更短的行（如空行）跳过
                    while ((line = bufferedSource.readUtf8Line()) != null) {
                        // A line of exactly 33 characters still passes this check and yields an
                        // empty value, stored as the directory name plus "/".
                        if (line.length() < 33) {
                            continue;
                        }
                        // Characters 0 to 31 form the key, index 32 is skipped, and the rest
                        // becomes the value, so "<32 chars> x.so" maps to "<lib dir>/x.so".
                        guidJSON.put(new String(line.substring(0, 32).getBytes(), StandardCharsets.UTF_8),
                                nativeLibDirName + "/" + new String(line.substring(33).getBytes(),
                                        StandardCharsets.UTF_8));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            LOG.debug(this + "：report.guidJSON：" + guidJSON.toString());

            LOG.debug(this + "：report.currentCrashFile：" + currentCrashFile.getName());
            Map<String, Object> parameterMap = new HashMap<>();
            // Sent as a JSON string, "{}" when no guid file exists.
            parameterMap.put("guid", guidJSON.toString());
            parameterMap.put("envFile", environmentFile);
            // The extra file is passed even when it does not exist.
            NetCoreAPI.INSTANCE.reportCrash(sContext, getCrashType().getCrashType(), currentCrashFile, crashExtraFile,
                    parameterMap,
                    new NetCallback() {
                        @Override
                        public void onSuccess(ResponseJSON responseJSON) {
                            LOG.debug(
                                    "report.onSuccess：" + responseJSON.toString() + "\t" +
                                            "reportCrash.File：" + currentCrashFile.getAbsolutePath());
                            // A non-zero code is only logged; the files below are still deleted.
                            if (responseJSON.getCode() != 0) {
                                LOG.error("message code error:" + responseJSON.toString());
                            }

                            // All four files for this crash are removed after a success callback,
                            // so it is not uploaded again.
                            if (!FileUtils.deleteFile(currentCrashFile)) {
                                LOG.info("report.onSuccess not delete success：" + currentCrashFile.getAbsolutePath());
                            } else {
                                LOG.info("report.onSuccess delete success：" + currentCrashFile.getAbsolutePath());
                            }

                            if (!FileUtils.deletePath(environmentFilePath)) {
                                LOG.info("report.onSuccess not delete success：" + environmentFilePath);
                            } else {
                                LOG.info("report.onSuccess delete success：" + environmentFilePath);
                            }

                            if (!FileUtils.deleteFile(crashGuidFile)) {
                                LOG.info("report.onSuccess not delete success：" + crashGuidFile.getAbsolutePath());
                            }
                            if (!FileUtils.deleteFile(crashExtraFile)) {
                                LOG.info("report.onSuccess not delete success：" + crashExtraFile.getAbsolutePath());
                            } else {
                                LOG.info("report.onSuccess delete success：" + crashExtraFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // Nothing is deleted on failure, so the next report() finds the files
                            // and uploads them again.
                            LOG.debug("report.onFailure：" + errorMsg + "\t"
                                    + "reportCrash.File：" + currentCrashFile.getAbsolutePath());
                        }
                    });
        }
    }
}
