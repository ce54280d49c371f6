/*
 * Stand-in for the app's native ffmpeg engine library (libvideokit.so, built on the device from
 * ffmpeg's sources). Here the work is done by Debian's ffmpeg and ffprobe programs:
 *  - VideoKit.executor(Object, String[]) runs `ffmpeg` with the given arguments plus machine-readable
 *    progress on a pipe, reports "video_kit_progress:<output ms>" and "video_kit_end" through
 *    VideoKit.updateStatus; VideoKit.stop() ends the running ffmpeg.
 *  - FFmpegMediaMetadataRetriever's natives read metadata with ffprobe and a frame (raw RGBA) with
 *    ffmpeg.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

static pthread_mutex_t running_lock = PTHREAD_MUTEX_INITIALIZER;
static pid_t running_pid = 0;
static int stop_requested = 0;

/* Starts argv[0] (looked up on PATH) with stdin from /dev/null and stdout on a pipe; returns the
 * read end, or -1. */
static int spawn_reader(char *const argv[], pid_t *pid) {
    int fds[2];
    if (pipe2(fds, O_CLOEXEC) != 0) return -1; /* no other child may inherit them */
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_adddup2(&actions, fds[1], 1);
    int rc = posix_spawnp(pid, argv[0], &actions, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&actions);
    close(fds[1]);
    if (rc != 0) {
        close(fds[0]);
        return -1;
    }
    return fds[0];
}

static int wait_exit(pid_t pid) {
    int status = 0;
    while (waitpid(pid, &status, 0) < 0 && errno == EINTR) {
    }
    return WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
}

/* Reads all of fd into a malloc'd buffer (NUL-terminated); *len gets the byte count. */
static char *read_all(int fd, size_t *len) {
    size_t cap = 1 << 16, n = 0;
    char *buf = malloc(cap + 1);
    ssize_t r;
    while (buf && (r = read(fd, buf + n, cap - n)) != 0) {
        if (r < 0) {
            if (errno == EINTR) continue;
            break;
        }
        n += (size_t) r;
        if (n == cap) {
            char *bigger = realloc(buf, cap * 2 + 1);
            if (!bigger) break;
            buf = bigger;
            cap *= 2;
        }
    }
    if (buf) buf[n] = 0;
    *len = n;
    return buf;
}

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return copy;
}

static void report(JNIEnv *env, jobject thiz, jmethodID update, const char *text) {
    if ((*env)->ExceptionCheck(env)) return; /* a listener threw: no more callbacks */
    jstring js = (*env)->NewStringUTF(env, text);
    (*env)->CallVoidMethod(env, thiz, update, js);
    (*env)->DeleteLocalRef(env, js);
}

JNIEXPORT void JNICALL
Java_com_android_video_engine_VideoKit_executor(JNIEnv *env, jobject thiz, jobject context, jobjectArray command) {
    static const char *extra[] = {"-nostdin", "-hide_banner", "-loglevel", "error", "-progress", "pipe:1", "-nostats"};
    const int n_extra = sizeof(extra) / sizeof(extra[0]);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID update = (*env)->GetMethodID(env, cls, "updateStatus", "(Ljava/lang/String;)V");
    if (!update) return;
    jsize n = command ? (*env)->GetArrayLength(env, command) : 0;
    if (n < 1) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "empty command");
        return;
    }
    /* command[0] is "ffmpeg"; the progress options go right after it. */
    char **argv = calloc((size_t) n + n_extra + 1, sizeof(char *));
    int argc = 0;
    argv[argc++] = dup_jstring(env, (jstring) (*env)->GetObjectArrayElement(env, command, 0));
    for (int i = 0; i < n_extra; i++) argv[argc++] = strdup(extra[i]);
    for (jsize i = 1; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, command, i);
        argv[argc++] = s ? dup_jstring(env, s) : strdup("");
        (*env)->DeleteLocalRef(env, s);
    }

    pid_t pid;
    pthread_mutex_lock(&running_lock);
    int fd = spawn_reader(argv, &pid);
    if (fd >= 0) {
        running_pid = pid;
        stop_requested = 0;
    }
    pthread_mutex_unlock(&running_lock);
    for (int i = 0; i < argc; i++) free(argv[i]);
    free(argv);
    if (fd < 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "cannot start ffmpeg");
        return;
    }

    /* -progress writes key=value lines; out_time_ms is in microseconds (ffmpeg 5.1). */
    FILE *in = fdopen(fd, "r");
    char line[512];
    while (fgets(line, sizeof line, in)) {
        if (strncmp(line, "out_time_ms=", 12) == 0) {
            char *end;
            long long us = strtoll(line + 12, &end, 10);
            if (end != line + 12 && us >= 0) {
                char msg[64];
                snprintf(msg, sizeof msg, "video_kit_progress:%lld", us / 1000);
                report(env, thiz, update, msg);
            }
        }
    }
    fclose(in);
    wait_exit(pid);
    pthread_mutex_lock(&running_lock);
    if (running_pid == pid) running_pid = 0;
    pthread_mutex_unlock(&running_lock);
    report(env, thiz, update, "video_kit_end");
}

JNIEXPORT void JNICALL
Java_com_android_video_engine_VideoKit_stop(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&running_lock);
    if (running_pid > 0) {
        /* ffmpeg stops on the first SIGTERM and closes its output; a second one makes it quit at once. */
        kill(running_pid, SIGTERM);
        if (stop_requested) kill(running_pid, SIGKILL);
        stop_requested = 1;
    }
    pthread_mutex_unlock(&running_lock);
}

/* ---- FFmpegMediaMetadataRetriever ---- */

static void append(char **out, size_t *len, size_t *cap, const char *key, const char *value) {
    size_t need = strlen(key) + strlen(value) + 2;
    if (*len + need + 1 > *cap) {
        *cap = (*len + need + 1) * 2;
        *out = realloc(*out, *cap);
    }
    *len += (size_t) sprintf(*out + *len, "%s=%s\n", key, value);
}

/* Returns "key=value\n" lines under the retriever's keys: duration (ms), video_width, video_height,
 * rotate (clockwise degrees for display) and every container tag in lower case (title, artist...).
 * Throws IllegalArgumentException when ffprobe cannot read the file. */
JNIEXPORT jstring JNICALL
Java_com_android_video_engine_FFmpegMediaMetadataRetriever_nativeProbe(JNIEnv *env, jclass cls, jstring jpath) {
    char *path = dup_jstring(env, jpath);
    char *argv[] = {"ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "format=duration:format_tags:stream=width,height:stream_tags=rotate:stream_side_data=rotation",
                    "-of", "default=noprint_wrappers=1", "--", path, NULL};
    pid_t pid;
    int fd = spawn_reader(argv, &pid);
    size_t n = 0;
    char *text = fd >= 0 ? read_all(fd, &n) : NULL;
    if (fd >= 0) close(fd);
    int rc = fd >= 0 ? wait_exit(pid) : -1;
    free(path);
    if (rc != 0 || !text) {
        free(text);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "cannot read media");
        return NULL;
    }
    size_t len = 0, cap = n + 64;
    char *out = malloc(cap);
    out[0] = 0;
    int rotate_done = 0;
    for (char *save, *ln = strtok_r(text, "\n", &save); ln; ln = strtok_r(NULL, "\n", &save)) {
        char *eq = strchr(ln, '=');
        if (!eq) continue;
        *eq = 0;
        char *key = ln, *value = eq + 1;
        char buf[64];
        if (strcmp(key, "duration") == 0) {
            if (strcmp(value, "N/A") == 0) continue;
            snprintf(buf, sizeof buf, "%lld", (long long) (atof(value) * 1000.0 + 0.5));
            append(&out, &len, &cap, "duration", buf);
        } else if (strcmp(key, "width") == 0) {
            append(&out, &len, &cap, "video_width", value);
        } else if (strcmp(key, "height") == 0) {
            append(&out, &len, &cap, "video_height", value);
        } else if (strcmp(key, "rotation") == 0 && !rotate_done) {
            /* side data: counter-clockwise degrees; the retriever reports clockwise 0..359 */
            int r = ((-atoi(value)) % 360 + 360) % 360;
            snprintf(buf, sizeof buf, "%d", r);
            append(&out, &len, &cap, "rotate", buf);
            rotate_done = 1;
        } else if (strcmp(key, "TAG:rotate") == 0 && !rotate_done) {
            append(&out, &len, &cap, "rotate", value);
            rotate_done = 1;
        } else if (strncmp(key, "TAG:", 4) == 0) {
            for (char *p = key + 4; *p; p++) if (*p >= 'A' && *p <= 'Z') *p += 'a' - 'A';
            append(&out, &len, &cap, key + 4, value);
        }
    }
    free(text);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

/* Decodes one video frame at timeUs as width*height RGBA bytes, unrotated, or returns null.
 * exact: the frame at that time; otherwise the key frame at or before it. */
JNIEXPORT jbyteArray JNICALL
Java_com_android_video_engine_FFmpegMediaMetadataRetriever_nativeFrame(JNIEnv *env, jclass cls, jstring jpath,
                                                                        jlong timeUs, jboolean exact,
                                                                        jint width, jint height) {
    char *path = dup_jstring(env, jpath);
    char ss[64];
    snprintf(ss, sizeof ss, "%lld.%06lld", (long long) (timeUs / 1000000), (long long) (timeUs % 1000000));
    char *argv[] = {"ffmpeg", "-nostdin", "-v", "error", "-noautorotate",
                    exact ? "-accurate_seek" : "-noaccurate_seek", "-ss", ss, "-i", path,
                    "-frames:v", "1", "-an", "-f", "rawvideo", "-pix_fmt", "rgba", "-", NULL};
    pid_t pid;
    int fd = spawn_reader(argv, &pid);
    size_t n = 0;
    char *data = fd >= 0 ? read_all(fd, &n) : NULL;
    if (fd >= 0) close(fd);
    if (fd >= 0) wait_exit(pid);
    free(path);
    jbyteArray result = NULL;
    if (data && n > 0 && n == (size_t) width * (size_t) height * 4) {
        result = (*env)->NewByteArray(env, (jsize) n);
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) n, (const jbyte *) data);
    }
    free(data);
    return result;
}
