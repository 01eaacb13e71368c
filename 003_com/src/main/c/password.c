/*
 * libpassword.so: the native half of com.obbenor.woodstock.jni.Password. getPasswd reads one line
 * from standard input with the terminal's echo turned off (when standard input is a terminal) and
 * returns it without its line end; at the end of the input it returns an empty string.
 *
 * gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o libpassword.so password.c
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

JNIEXPORT jstring JNICALL Java_com_obbenor_woodstock_jni_Password_getPasswd(JNIEnv *env, jobject obj)
{
    struct termios saved, noecho;
    int fd = fileno(stdin);
    int tty = isatty(fd) && tcgetattr(fd, &saved) == 0;
    char *line = NULL;
    size_t size = 0;
    ssize_t length;
    jstring result;

    if (tty) {
        noecho = saved;
        noecho.c_lflag &= ~ECHO;
        tcsetattr(fd, TCSAFLUSH, &noecho);
    }
    length = getline(&line, &size, stdin);
    if (tty) {
        tcsetattr(fd, TCSAFLUSH, &saved);
        fputc('\n', stdout);
        fflush(stdout);
    }
    if (length < 0) {
        length = 0;
    }
    while (length > 0 && (line[length - 1] == '\n' || line[length - 1] == '\r')) {
        length--;
    }
    if (line != NULL) {
        line[length] = '\0';
    }
    result = (*env)->NewStringUTF(env, line != NULL ? line : "");
    free(line);
    return result;
}
