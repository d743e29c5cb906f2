/*
 * Stand-in for Esri's native library GLMapCore (libGLMapCore.so of the ArcGIS Runtime SDK for Android),
 * which is not available here. It implements only the eight native methods of
 * com.esri.core.internal.symbol.advanced.SymbolDictionaryInternal, over a plain text dictionary file
 * of its own, <directory>/<name>.dat, read whole when the dictionary is created:
 *
 *   # a comment
 *   filter <filter name>: <value>|<value>|...
 *   symbol <symbol id>|<keyword>;<keyword>;...|<filter name>=<value>;<filter name>=<value>;...
 *
 * "filter" lines give the dictionary's filter names (in file order) and each filter's values.
 * "symbol" lines give a symbol's id, its keywords and its value for some of the filters (either list
 * may be empty). Other lines are skipped, as are spaces at a line's end and after the ':'. Ids, names,
 * keywords and values are compared exactly (case matters) and cannot hold '|', ';' or '='.
 * A symbol matches a query when it has every keyword asked for and every filter value asked for.
 * Open dictionaries are kept in a list, so the two methods that get a dictionary name instead of a
 * handle find the dictionary most recently opened under that name.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JNI(name) JNICALL Java_com_esri_core_internal_symbol_advanced_SymbolDictionaryInternal_##name

typedef struct { char *name, *values; } Filter;
typedef struct { char *id, *keywords, *values; } Symbol;
typedef struct Dict {
    char *name, *text;
    Filter *filters;
    Symbol *symbols;
    int nfilters, nsymbols;
    struct Dict *next;
} Dict;

static Dict *open_dicts;

static char *cstr(JNIEnv *env, jstring s) {
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* Ends s at its first sep and returns what follows ("" when there is no sep). */
static char *cut(char *s, char sep) {
    char *p = strchr(s, sep);
    if (!p) return s + strlen(s);
    *p = 0;
    return p + 1;
}

static int count(const char *list, char sep) {
    int n = *list ? 1 : 0;
    for (; *list; list++) n += *list == sep;
    return n;
}

/* Whether item is one of the sep-separated items of list. */
static int has_item(const char *list, char sep, const char *item) {
    size_t n = strlen(item);
    for (const char *p = list; ; p++) {
        if (!strncmp(p, item, n) && (p[n] == sep || p[n] == 0)) return 1;
        if (!(p = strchr(p, sep))) return 0;
    }
}

static jobjectArray strings(JNIEnv *env, int n) {
    return (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
}

static void put(JNIEnv *env, jobjectArray a, int i, const char *s) {
    jstring js = (*env)->NewStringUTF(env, s);
    (*env)->SetObjectArrayElement(env, a, i, js);
    (*env)->DeleteLocalRef(env, js);
}

/* The sep-separated items of list as a String[]. */
static jobjectArray split(JNIEnv *env, const char *list, char sep) {
    int n = count(list, sep);
    jobjectArray a = strings(env, n);
    char *copy = strdup(list), *item = copy;
    for (int i = 0; i < n; i++) {
        char *rest = cut(item, sep);
        put(env, a, i, item);
        item = rest;
    }
    free(copy);
    return a;
}

static Symbol *lookup(JNIEnv *env, jstring dictName, jstring symbolId) {
    char *name = cstr(env, dictName), *id = cstr(env, symbolId);
    Dict *d = open_dicts;
    while (d && strcmp(d->name, name)) d = d->next;
    Symbol *found = NULL;
    for (int i = 0; d && i < d->nsymbols && !found; i++) {
        if (!strcmp(d->symbols[i].id, id)) found = &d->symbols[i];
    }
    free(name);
    free(id);
    return found;
}

JNIEXPORT jlong JNI(nativeCreateDictionary)(JNIEnv *env, jclass cls, jstring dictionaryName, jstring directory) {
    char *name = cstr(env, dictionaryName), *dir = cstr(env, directory);
    char *path = malloc(strlen(dir) + strlen(name) + 6);
    sprintf(path, "%s/%s.dat", dir, name);
    FILE *f = fopen(path, "rb");
    free(path);
    free(dir);
    if (!f) {
        free(name);
        return 0;
    }
    Dict *d = calloc(1, sizeof(Dict));
    d->name = name;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    rewind(f);
    d->text = malloc(size + 1);
    d->text[fread(d->text, 1, size, f)] = 0;
    fclose(f);
    int lines = count(d->text, '\n');
    d->filters = malloc((lines + 1) * sizeof(Filter));
    d->symbols = malloc((lines + 1) * sizeof(Symbol));
    for (char *line = d->text, *next; *line; line = next) {
        next = cut(line, '\n');
        size_t len = strlen(line);
        while (len && (line[len - 1] == '\r' || line[len - 1] == ' ')) line[--len] = 0;
        if (!strncmp(line, "filter ", 7)) {
            Filter *fl = &d->filters[d->nfilters++];
            fl->name = line + 7;
            fl->values = cut(fl->name, ':');
            while (*fl->values == ' ') fl->values++;
        } else if (!strncmp(line, "symbol ", 7)) {
            Symbol *s = &d->symbols[d->nsymbols++];
            s->id = line + 7;
            s->keywords = cut(s->id, '|');
            s->values = cut(s->keywords, '|');
        }
    }
    d->next = open_dicts;
    open_dicts = d;
    return (jlong)(intptr_t)d;
}

JNIEXPORT jobjectArray JNI(nativeGetFilterNames)(JNIEnv *env, jclass cls, jlong handle) {
    Dict *d = (Dict *)(intptr_t)handle;
    jobjectArray a = strings(env, d->nfilters);
    for (int i = 0; i < d->nfilters; i++) put(env, a, i, d->filters[i].name);
    return a;
}

/* The filter's values, or null for a filter the dictionary does not list. */
JNIEXPORT jobjectArray JNI(nativeGetFilterValues)(JNIEnv *env, jclass cls, jlong handle, jstring filterName) {
    Dict *d = (Dict *)(intptr_t)handle;
    char *name = cstr(env, filterName);
    jobjectArray a = NULL;
    for (int i = 0; i < d->nfilters && !a; i++) {
        if (!strcmp(d->filters[i].name, name)) a = split(env, d->filters[i].values, '|');
    }
    free(name);
    return a;
}

/* Every keyword of every symbol, once each, in the order first met. */
JNIEXPORT jobjectArray JNI(nativeGetKeywords)(JNIEnv *env, jclass cls, jlong handle) {
    Dict *d = (Dict *)(intptr_t)handle;
    size_t size = 1;
    for (int i = 0; i < d->nsymbols; i++) size += strlen(d->symbols[i].keywords) + 1;
    char *all = calloc(size, 1);
    for (int i = 0; i < d->nsymbols; i++) {
        char *copy = strdup(d->symbols[i].keywords);
        for (char *kw = copy, *rest; *kw; kw = rest) {
            rest = cut(kw, ';');
            if (has_item(all, ';', kw)) continue;
            if (*all) strcat(all, ";");
            strcat(all, kw);
        }
        free(copy);
    }
    jobjectArray a = split(env, all, ';');
    free(all);
    return a;
}

/* The symbol's keywords as written in the file ("a;b"), or "" for an unknown symbol. */
JNIEXPORT jstring JNI(nativeGetSymbolKeywords)(JNIEnv *env, jclass cls, jstring dictName, jstring symbolId) {
    Symbol *s = lookup(env, dictName, symbolId);
    return (*env)->NewStringUTF(env, s ? s->keywords : "");
}

JNIEXPORT jobjectArray JNI(nativeGetSymbolNames)(JNIEnv *env, jclass cls, jlong handle, jobjectArray keywords,
        jobjectArray filterNames, jobjectArray filterValues) {
    Dict *d = (Dict *)(intptr_t)handle;
    int nk = (*env)->GetArrayLength(env, keywords), nf = (*env)->GetArrayLength(env, filterNames);
    /* The keywords, then the filters written as in the file, "name=value". */
    char **wanted = malloc((nk + nf + 1) * sizeof(char *));
    for (int i = 0; i < nk; i++) wanted[i] = cstr(env, (*env)->GetObjectArrayElement(env, keywords, i));
    for (int i = 0; i < nf; i++) {
        char *name = cstr(env, (*env)->GetObjectArrayElement(env, filterNames, i));
        char *value = cstr(env, (*env)->GetObjectArrayElement(env, filterValues, i));
        wanted[nk + i] = malloc(strlen(name) + strlen(value) + 2);
        sprintf(wanted[nk + i], "%s=%s", name, value);
        free(name);
        free(value);
    }
    int *hits = malloc((d->nsymbols + 1) * sizeof(int)), nhits = 0;
    for (int s = 0; s < d->nsymbols; s++) {
        int ok = 1;
        for (int i = 0; i < nk + nf && ok; i++) {
            ok = has_item(i < nk ? d->symbols[s].keywords : d->symbols[s].values, ';', wanted[i]);
        }
        if (ok) hits[nhits++] = s;
    }
    jobjectArray a = strings(env, nhits);
    for (int i = 0; i < nhits; i++) put(env, a, i, d->symbols[hits[i]].id);
    for (int i = 0; i < nk + nf; i++) free(wanted[i]);
    free(wanted);
    free(hits);
    return a;
}

/* The symbol's [filter name, value] pairs, or null for an unknown symbol. */
JNIEXPORT jobjectArray JNI(nativeGetSymbolValues)(JNIEnv *env, jclass cls, jstring dictName, jstring symbolId) {
    Symbol *s = lookup(env, dictName, symbolId);
    if (!s) return NULL;
    int n = count(s->values, ';');
    jobjectArray rows = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "[Ljava/lang/String;"), NULL);
    char *copy = strdup(s->values), *item = copy;
    for (int i = 0; i < n; i++) {
        char *rest = cut(item, ';');
        jobjectArray row = strings(env, 2);
        char *value = cut(item, '=');
        put(env, row, 0, item);
        put(env, row, 1, value);
        (*env)->SetObjectArrayElement(env, rows, i, row);
        (*env)->DeleteLocalRef(env, row);
        item = rest;
    }
    free(copy);
    return rows;
}

JNIEXPORT void JNI(nativeReleaseDictionary)(JNIEnv *env, jclass cls, jlong handle) {
    Dict *d = (Dict *)(intptr_t)handle, **p = &open_dicts;
    while (*p != d) p = &(*p)->next;
    *p = d->next;
    free(d->name);
    free(d->text);
    free(d->filters);
    free(d->symbols);
    free(d);
}
