package com.lorvotor.controls;

/**
 * Describes a Java class, its generic type parameters and its base types. It is used to decide
 * whether one type can stand in for another.
 */
class TypeInfo {

    /// The main type such as xs.mscorlib.String
    public Class<?> main;

    /// The type parameters if the main type is generic
    public TypeInfo[] typeParameters;

    /// The base classes extended by the main type

    /// <remarks>
    /// Elements in <see cref="baseTypeInfos" /> are also instances of <see cref="typeInfo" />.<br />
    /// This array should contain only types, no instance objects.
    /// </remarks>
    public TypeInfo[] baseTypeInfos;

    public TypeInfo(Class<?> main) {
        this.main = main;
    }

    public TypeInfo(Class<?> main, TypeInfo[] typeParameters) {
        this.main = main;
        this.typeParameters = typeParameters;
    }

    public TypeInfo(Class<?> main, TypeInfo[] typeParameters, TypeInfo[] baseTypeInfos) {
        this.main = main;
        this.typeParameters = typeParameters;
        this.baseTypeInfos = baseTypeInfos;
    }

    /// 
    /// Compares this instance to another one,
    /// in order to find out if they describe the same type.
    /// 
    public boolean isMatch(TypeInfo other) {
        // Classes are compared by reference, which is exact for a single class loader.
        if (this.main != other.main) {
            return false;
        }

        // One side with parameters and the other without is a mismatch. Both without is a match
        // with no further checks.
        if ((this.typeParameters == null && other.typeParameters != null) || (this.typeParameters != null && other.typeParameters == null)) {
            return false;
        } else if (this.typeParameters == null && other.typeParameters == null) {
            return true;
        }

        if (this.typeParameters.length != other.typeParameters.length) {
            return false;
        }

        // Now loop over every type parameter
        for (int i = 0; i < this.typeParameters.length; i++) {
            // This uses equals, so a parameter also matches any base type of this side's
            // parameter. The check is therefore not symmetric.
            if (!this.typeParameters[i].equals(other.typeParameters[i])) {
                return false;
            }
        }

        return true;
    }


    public boolean equals(Object obj) {
        // Any non-TypeInfo argument throws ClassCastException, and null fails inside isMatch.
        TypeInfo other = (TypeInfo) obj;

        if (this.isMatch(other)) {
            return true;
        }


        if (baseTypeInfos == null) { return false; }

        return findMatch(baseTypeInfos, other);
    }

    /**
     * Searches base types depth-first through every level and stops at the first match.
     */
    private boolean findMatch(TypeInfo[] possibleMatches, TypeInfo other) {
        if (possibleMatches == null) { return false; }
        for (int i = 0; i < possibleMatches.length; i++) {
            if (possibleMatches[i].isMatch(other)) {
                return true;
            }

            if (possibleMatches[i].baseTypeInfos != null) {
                if (findMatch(possibleMatches[i].baseTypeInfos, other)) { return true; }
            }
        }
        return false;
    }
}
