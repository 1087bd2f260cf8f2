/*
 * ucsafebox-native: the memory figures that uc.ucsafebox.UCSafeBoxNative asks for, read from
 * /proc. Every value is in kB; -1 means the figure could not be read.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* Sums the values of the lines that start with key (e.g. "VmRSS:") in a /proc file. */
static jlong sum_field(const char *path, const char *key) {
	char line[256];
	long long value, sum = 0;
	int found = 0;
	size_t len = strlen(key);
	FILE *f = fopen(path, "r");
	if (f == NULL)
		return -1;
	while (fgets(line, sizeof line, f) != NULL) {
		if (strncmp(line, key, len) == 0 && sscanf(line + len, "%lld", &value) == 1) {
			sum += value;
			found = 1;
		}
	}
	fclose(f);
	return found ? (jlong) sum : -1;
}

static jlong pid_field(jlong pid, const char *file, const char *key) {
	char path[64];
	if (pid <= 0)
		return -1;
	snprintf(path, sizeof path, "/proc/%lld/%s", (long long) pid, file);
	return sum_field(path, key);
}

JNIEXPORT jlong JNICALL Java_uc_ucsafebox_UCSafeBoxNative_getPssByPid(JNIEnv *env, jclass cls, jlong pid) {
	return pid_field(pid, "smaps", "Pss:");
}

JNIEXPORT jlong JNICALL Java_uc_ucsafebox_UCSafeBoxNative_getRssByPid(JNIEnv *env, jclass cls, jlong pid) {
	return pid_field(pid, "status", "VmRSS:");
}

JNIEXPORT jlong JNICALL Java_uc_ucsafebox_UCSafeBoxNative_getMemTotal(JNIEnv *env, jclass cls) {
	return sum_field("/proc/meminfo", "MemTotal:");
}
