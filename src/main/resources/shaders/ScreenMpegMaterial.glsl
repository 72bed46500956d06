#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoord;

#ifdef VERTEX
attribute vec3 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projection;
uniform mat4 u_model;

void main() {
    v_texCoord = a_texCoord0;
    gl_Position = u_projection * u_model * vec4(a_position, 1.0);
}
#endif

#ifdef FRAGMENT
uniform sampler2D u_texture;
uniform vec4 u_color;
uniform float u_time;
uniform float u_strength;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 blocks = vec2(18.0, 32.0);
    vec2 block = floor(v_texCoord * blocks);
    float frame = floor(u_time * 12.0);
    vec2 uv = v_texCoord;
    vec4 texel = texture2D(u_texture, uv);
    if (rand(block + frame) < u_strength * 0.6) {
        vec2 shift = (vec2(rand(block * 1.7 + frame), rand(block * 2.3 - frame)) - 0.5) / blocks * 4.0;
        uv = fract(uv + shift * u_strength);
        texel = texture2D(u_texture, uv);
        float levels = 4.0;
        texel.rgb = floor(texel.rgb * levels + 0.5) / levels;
        texel.rgb = mix(texel.rgb, texel.gbr, step(0.8, rand(block + frame * 0.5)));
    }
    gl_FragColor = texel * u_color;
}
#endif
